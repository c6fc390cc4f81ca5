/*
 * Keeps the submit button's enabled state in step with the text box. Each text change rechecks it,
 * and so do construction and setWillNotHandleEnable. A click passes the EditText itself to the
 * fragment set through setCreatePostFragment, and does nothing while none is set. Each text change
 * also reaches an optional listener with the full text.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.interfaces.CreatePostFragmentInterface;
import com.zallenex.schoolsapp.interfaces.OnTextChangeListener;
import com.zallenex.schoolsapp.utils.SimpleTextWatcher;

/**
 * Text box with a submit button, used for comments and messages. Submit hands the box to the
 * fragment; it is enabled only while the text holds more than white space, unless the fragment
 * has taken over enabling.
 */
public class CreatePostView extends LinearLayout {

    private EditText editText;
    private View submitView;
    private CreatePostFragmentInterface createPostFragment;
    private OnTextChangeListener onTextChangeListener;
    /**
     * While true, updateSubmitEnabled leaves the button alone and only direct enableSubmit calls
     * change it.
     */
    private boolean willNotHandleEnable;

    public CreatePostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.create_post_view, this);
        editText = (EditText) findViewById(R.id.create_post_text);
        submitView = findViewById(R.id.create_post_submit);
        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (createPostFragment != null) {
                    createPostFragment.handleSubmit(editText);
                }
            }
        });
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The button is updated before the listener runs, so the listener sees the current
                // state. setText also triggers this callback.
                updateSubmitEnabled();
                if (onTextChangeListener != null) {
                    onTextChangeListener.onTextChange(s.toString());
                }
            }
        });
        // Sets the starting state; with empty text the button starts disabled.
        updateSubmitEnabled();
    }

    private void updateSubmitEnabled() {
        if (!willNotHandleEnable) {
            // trim drops spaces, tabs and newlines, so "  \n" has length 0 and disables submit,
            // while " a " enables it.
            enableSubmit(getText().trim().length() > 0);
        }
    }

    public void setCreatePostFragment(CreatePostFragmentInterface createPostFragment) {
        this.createPostFragment = createPostFragment;
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public void setWillNotHandleEnable(boolean willNotHandleEnable) {
        this.willNotHandleEnable = willNotHandleEnable;
        // Turning the flag off rechecks the text at once; turning it on keeps whatever state the
        // button has.
        updateSubmitEnabled();
    }

    public void enableSubmit(boolean enable) {
        submitView.setEnabled(enable);
        // A disabled button is drawn at 40% opacity as the visual cue.
        submitView.setAlpha(enable ? 1f : 0.4f);
    }

    public void setHint(int hintResId) {
        editText.setHint(hintResId);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public EditText getEditTextView() {
        return editText;
    }
}
