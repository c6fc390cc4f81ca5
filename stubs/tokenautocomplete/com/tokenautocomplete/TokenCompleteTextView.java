// Stand-in for the TokenAutoComplete library's TokenCompleteTextView (its artifact is not served
// here): a MultiAutoCompleteTextView that turns completions into tokens. performCompletion() asks
// defaultObject for the text typed after the last token and, if it gets an object, replaces that
// text with a chip: a span drawing the view from getViewForObject. Deleting any part of a chip
// removes the whole token. Chips are never collapsed.
package com.tokenautocomplete;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class TokenCompleteTextView<T> extends MultiAutoCompleteTextView {

    public interface TokenListener<T> {
        void onTokenAdded(T token);

        void onTokenRemoved(T token);
    }

    private final List<TokenSpan> spans = new ArrayList<>();
    private TokenListener<T> listener;
    private boolean allowDuplicates = true;

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(new AfterTokensTokenizer());
        addTextChangedListener(new TokenWatcher());
    }

    protected abstract View getViewForObject(T object);

    protected abstract T defaultObject(String completionText);

    public void allowDuplicates(boolean allow) {
        allowDuplicates = allow;
    }

    public void allowCollapse(boolean allowCollapse) {
        // Chips are never collapsed here.
    }

    public void setTokenListener(TokenListener<T> listener) {
        this.listener = listener;
    }

    /**
     * The chosen objects, in the order they were added.
     */
    public List<T> getObjects() {
        List<T> objects = new ArrayList<>();
        for (TokenSpan span : spans) {
            objects.add(span.token);
        }
        return objects;
    }

    /**
     * The text typed after the last token.
     */
    protected String currentCompletionText() {
        Editable text = getText();
        return text.subSequence(getTokenStart(text), text.length()).toString();
    }

    /**
     * By default the library makes the token from the first adapter suggestion when there is one,
     * and calls defaultObject only when there is none. This stub always builds the token from
     * defaultObject on the typed text.
     */
    @Override
    public void performCompletion() {
        Editable text = getText();
        int start = getTokenStart(text);
        T object = defaultObject(text.subSequence(start, text.length()).toString());
        if (object == null) {
            return;
        }
        if (!allowDuplicates && getObjects().contains(object)) {
            text.delete(start, text.length());
            return;
        }
        TokenSpan span = new TokenSpan(object, getViewForObject(object));
        SpannableStringBuilder chip = new SpannableStringBuilder(object.toString() + ", ");
        chip.setSpan(span, 0, chip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans.add(span);
        text.replace(start, text.length(), chip);
        setSelection(text.length());
        if (listener != null) {
            listener.onTokenAdded(object);
        }
    }

    private int getTokenStart(CharSequence text) {
        int start = 0;
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (TokenSpan span : spans) {
                start = Math.max(start, spanned.getSpanEnd(span));
            }
        }
        while (start < text.length() && text.charAt(start) == ' ') {
            start++;
        }
        return start;
    }

    /**
     * Suggestions are filtered on the text after the last token.
     */
    private class AfterTokensTokenizer implements Tokenizer {
        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            return Math.min(getTokenStart(text), cursor);
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            return text.length();
        }

        /**
         * This stub does not override replaceText, so a suggestion picked from the dropdown goes
         * in as plain text with no separator and no chip; the library turns a picked suggestion
         * into a token.
         */
        @Override
        public CharSequence terminateToken(CharSequence text) {
            return text;
        }
    }

    /**
     * Drops what is left of a partly deleted chip, and the tokens whose chips are gone.
     */
    private class TokenWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            for (TokenSpan span : new ArrayList<>(spans)) {
                int spanStart = s.getSpanStart(span);
                int spanEnd = s.getSpanEnd(span);
                if (spanStart >= 0 && spanEnd - spanStart != span.length) {
                    s.removeSpan(span);
                    s.delete(spanStart, spanEnd);
                    return;
                }
            }
            for (TokenSpan span : new ArrayList<>(spans)) {
                if (s.getSpanStart(span) < 0) {
                    spans.remove(span);
                    if (listener != null) {
                        listener.onTokenRemoved(span.token);
                    }
                }
            }
        }
    }

    /**
     * Draws the token's view in place of its text.
     */
    private class TokenSpan extends ReplacementSpan {
        private final T token;
        private final View view;
        private final int length;

        TokenSpan(T token, View view) {
            this.token = token;
            this.view = view;
            this.length = token.toString().length() + 2;
        }

        private void layoutView() {
            int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int widthSpec = maxWidth > 0
                    ? View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            layoutView();
            if (fm != null) {
                int extra = view.getMeasuredHeight() - (fm.descent - fm.ascent);
                if (extra > 0) {
                    fm.ascent -= extra;
                    fm.top = Math.min(fm.top, fm.ascent);
                }
            }
            return view.getMeasuredWidth();
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                         int y, int bottom, Paint paint) {
            canvas.save();
            canvas.translate(x, (top + bottom - view.getMeasuredHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
    }
}
