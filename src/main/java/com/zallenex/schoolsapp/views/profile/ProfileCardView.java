/*
 * Base card that switches between two layouts that never coexist: a content layout chosen by the
 * subclass and a fixed add layout. Each show method inflates its layout only when it is not the
 * current one, first clearing all children and the other reference, so repeated calls only update
 * text. Both layouts put their text in the view with id profile_card_view_content. There an
 * optional title is uppercased and tinted above the content.
 */
package com.zallenex.schoolsapp.views.profile;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.utils.StringHelper;

public abstract class ProfileCardView extends LinearLayout {

    /**
     * After any show call exactly one of these is non-null; both are null before the first call.
     */
    private View contentView;
    private View addContentView;

    public ProfileCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showContentView(String title, CharSequence content) {
        if (contentView == null) {
            removeAllViews();
            addContentView = null;
            contentView = inflateAndAttachView(getContentLayoutResId());
        }
        setContentText(title, content);
    }

    /**
     * bottomText becomes the title over empty content, and the given view replaces the custom
     * container's children; the subclass content layout must contain that container.
     */
    public void showContentView(View view, String bottomText) {
        showContentView(bottomText, "");

        ViewGroup container = (ViewGroup) findViewById(R.id.profile_card_view_see_all_custom_view_parent);
        container.removeAllViews();
        container.addView(view);
    }


    public void showAddContentView(String title, int addTextResId, OnClickListener onClickListener) {
        showAddContentView(title, getContext().getString(addTextResId), onClickListener);
    }

    public void showAddContentView(String title, String addText, OnClickListener onClickListener) {
        if (addContentView == null) {
            removeAllViews();
            contentView = null;
            addContentView = inflateAndAttachView(R.layout.profile_content_add);
        }
        // Newlines above and below pad the add text inside the card.
        setContentText(title, "\n" + addText + "\n");
        // A null listener leaves any listener set earlier in place.
        if (onClickListener != null) {
            addContentView.setOnClickListener(onClickListener);
        }
    }

    private View inflateAndAttachView(int layoutId) {
        // With attachToRoot true, inflate returns this card rather than the inflated layout, so
        // the stored fields and the add click listener refer to the card itself.
        return LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    protected TextView getContentTextView() {
        return (TextView) findViewById(R.id.profile_card_view_content);
    }

    private void setContentText(String title, CharSequence content) {
        getContentTextView().setText(formatTitleAndContent(title, content));
    }

    private CharSequence formatTitleAndContent(String title, CharSequence content) {
        // Title "Bio" with content "Hi" gives "BIO\nHi" with the first three characters tinted;
        // invalid content gives just "BIO"; a null title returns the content unchanged.
        if (title != null) {
            String beforeTitle = title.toUpperCase();
            if (StringHelper.isValid(content)) {
                beforeTitle += "\n" + content;
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(beforeTitle);
            ssb.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.black_50)),
                    0,
                    title.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return ssb;
        }

        return content;
    }

    protected abstract int getContentLayoutResId();
}
