/*
 * A text view that can shorten long text either by line count, through TextView's maxLines, or by
 * character count, where setText itself rewrites the text. In character mode, text longer than
 * maxCharacters is cut back to a word boundary, "..." and the ellipsize text are appended, and
 * that suffix gets a TouchClickableSpan. Movement methods are cleared, so onTouchEvent finds the
 * span under the finger itself. It fires the span's click on release and sends down, up and cancel
 * events to any span that is an OnSpanTouchListener.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.utils.StringHelper;

public class EllipsizingTextView extends CustomTextView {
    private static final String ELLIPSIS = "...";
    private static final String TAG = EllipsizingTextView.class.getSimpleName();
    private TouchClickableSpan clickableSpan;
    private String ellipsizeText;
    /**
     * Count of trailing characters left out of the span. Nothing here sets it above 0, so the span
     * runs to the end.
     */
    private int lastColoringIndex;
    /**
     * -1, like any value up to 0, turns character shortening off in shouldEllipsize.
     */
    private int maxCharacters;
    private int maxLines;
    private SpannableStringBuilder spannableStringBuilder;
    private OnSpanTouchListener prevListener;
    /**
     * Stays null until one of the two setters is called, so plain setText is used until then.
     */
    private Type type;

    public interface OnSpanTouchListener {
        void onCancel();

        void onDown();

        void onUp();
    }

    public enum Type {
        LINES,
        CHARACTERS
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.maxCharacters = -1;
        this.ellipsizeText = "";
        this.lastColoringIndex = 0;
        init();
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxCharacters = -1;
        this.ellipsizeText = "";
        this.lastColoringIndex = 0;
        init();
    }

    private void init() {
        this.clickableSpan = new TouchClickableSpan(this);
        this.clickableSpan.setTextColor(getResources().getColor(R.color.black_50));
        this.clickableSpan.setPressedBackgroundColor(getResources().getColor(R.color.black_25));
        this.spannableStringBuilder = new SpannableStringBuilder();
        // A transparent highlight, so tapping the span shows no selection tint.
        setHighlightColor(Color.TRANSPARENT);
    }

    protected Type getType() {
        return this.type;
    }

    public void setMaxCharactersBeforeEllipsize(int maxCharacters) {
        this.type = Type.CHARACTERS;
        this.maxCharacters = maxCharacters;
    }

    public int getMaxCharactersBeforeEllipsize() {
        return this.maxCharacters;
    }

    public void setMaxLinesBeforeEllipsize(int maxLines) {
        setMaxLines(maxLines);
        this.type = Type.LINES;
        this.maxLines = maxLines;
    }

    public int getMaxLinesBeforeEllipsize() {
        return this.maxLines;
    }

    public void setEllipsizeText(String ellipsizeText) {
        if (StringHelper.isValid(ellipsizeText)) {
            this.ellipsizeText = "" + ellipsizeText;
        }
    }

    public void setText(CharSequence text, TextView.BufferType type) {
        // If TextView's constructor calls setText, maxCharacters is still 0 at that point, which
        // also counts as no limit.
        if (!shouldEllipsize(text) || this.type != Type.CHARACTERS) {
            super.setText(text, type);
        } else {
            super.setText(formatEllipsizedText(ellipsize(text)), type);
        }
        // With no movement method, span clicks are handled only by onTouchEvent below.
        setMovementMethod(null);
    }

    private SpannableStringBuilder formatEllipsizedText(String ellipsizedString) {
        this.spannableStringBuilder.clear();
        this.spannableStringBuilder.clearSpans();
        this.spannableStringBuilder.append(ellipsizedString);
        // For "hello big... more" with ellipsize text " more", the span covers 12..17, which is
        // the suffix only.
        int start = ellipsizedString.length() - this.ellipsizeText.length();
        this.spannableStringBuilder.setSpan(this.clickableSpan, start, ellipsizedString.length() - this.lastColoringIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return this.spannableStringBuilder;
    }

    private String ellipsize(CharSequence text) {
        // With maxCharacters 10, "hello big world" gives "hello big " and is cut at its last space
        // to "hello big". Text with no space keeps all ten characters.
        String substring = text.toString().substring(0, this.maxCharacters);
        if (StringHelper.isValid(substring)) {
            int lastSpaceIndex = substring.lastIndexOf(" ");
            if (lastSpaceIndex >= 0) {
                substring = substring.substring(0, lastSpaceIndex);
            }
        }
        return substring + ELLIPSIS + this.ellipsizeText;
    }

    private boolean shouldEllipsize(CharSequence text) {
        if (this.maxCharacters <= 0 || text == null || text.length() <= this.maxCharacters) {
            return false;
        }
        return true;
    }

    public void setOnEllipsisClickListener(TouchClickableSpan.OnSpanClickListener onEllipsisClickListener) {
        this.clickableSpan.setOnSpanClickListener(onEllipsisClickListener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        CharSequence text = getText();
        if (text instanceof Spanned) {
            Spanned buffer = (Spanned) text;
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Subtracting padding and adding scroll turns view coordinates into layout
            // coordinates. A tap at x 40 with 16 px of left padding and no scroll lands at layout
            // x 24.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();
            Layout layout = getLayout();
            if (layout != null) {
                int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                notifyOnSpanTouchListener(event, buffer, off);
                // Claiming DOWN over a clickable span keeps the following events coming to this
                // view, so the click fires on the matching UP.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(this);
                        }
                        handled = true;
                    }
                }
            }
        }
        return handled;
    }

    public void notifyOnSpanTouchListener(MotionEvent event, Spanned buffer, int off) {
        OnSpanTouchListener listener = null;
        OnSpanTouchListener[] links = buffer.getSpans(off, off, OnSpanTouchListener.class);
        if (links != null && links.length >= 1) {
            listener = links[0];
        }
        if (listener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onDown();
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onUp();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    listener.onCancel();
                    break;
            }
        }
        // When the finger moves off a span, whether onto another span or onto plain text, the span
        // touched before gets onCancel.
        if (!(this.prevListener == listener || this.prevListener == null)) {
            this.prevListener.onCancel();
        }
        this.prevListener = listener;
    }
}
