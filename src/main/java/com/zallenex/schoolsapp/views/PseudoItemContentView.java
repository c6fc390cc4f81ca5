/*
 * A vertical LinearLayout that inflates a fixed layout into itself and fills in a content text and
 * up to three buttons. The text and button helpers both show the view they write to. Setting up
 * any button also shrinks the content text's bottom padding. Setting a click listener on the whole
 * view also gives it a pressable background.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.utils.U;

public class PseudoItemContentView extends LinearLayout {

    public PseudoItemContentView(Context context) {
        super(context);

        // Inflating with this view as root attaches the layout's children directly to it, so every
        // findViewById below searches them.
        LayoutInflater.from(getContext()).inflate(R.layout.pseudo_item_content_view, this);
        bindView();
    }

    public PseudoItemContentView(Context context, int content) {
        this(context);
        setContent(content);
    }

    private void bindView() {
        setOrientation(VERTICAL);
    }

    /**
     * viewId must exist in the inflated layout, or findViewById returns null and setText throws.
     * The view is made visible on every call, even if it was hidden before.
     */
    private void setText(int viewId, String text) {
        TextView textView = (TextView) findViewById(viewId);
        textView.setText(text);
        textView.setVisibility(VISIBLE);
    }

    public void setContent(String content) {
        setText(R.id.pseudo_item_content, content);
    }

    public void setContent(int contentId) {
        setContent(getContext().getString(contentId));
    }

    private void initButton(int viewId, String text, OnClickListener onClickListener) {
        // The button is filled in and shown through the same helper as the content text, so a
        // button id must also belong to a TextView.
        setText(viewId, text);
        View buttonView = findViewById(viewId);
        buttonView.setOnClickListener(onClickListener);

        // The content's bottom padding becomes (int)(dp * 2); for example, a dp of 3.0 gives 6
        // pixels. Left, top and right padding stay as they were.
        float dp = U.getDP(getContext());

        View contentTextView = findViewById(R.id.pseudo_item_content);
        contentTextView.setPadding(
                contentTextView.getPaddingLeft(),
                contentTextView.getPaddingTop(),
                contentTextView.getPaddingRight(),
                (int)(dp * 2)
        );
    }

    public void initButtonOne(String text, OnClickListener onClickListener) {
        initButton(R.id.pseudo_item_button_one, text, onClickListener);
    }

    public void initButtonTwo(String text, OnClickListener onClickListener) {
        initButton(R.id.pseudo_item_button_two, text, onClickListener);
    }

    public void initButtonThree(String text, OnClickListener onClickListener) {
        initButton(R.id.pseudo_item_button_three, text, onClickListener);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        // The background is set on every call, including a call with a null listener.
        setBackgroundResource(R.drawable.selector_button_transparent_inverse);
    }
}
