/*
 * Compound button that shows a label, an optional icon and a background, and swaps its content for
 * a progress bar while loading. The constructor reads styled attributes, inflates one of two child
 * layouts into itself and fills it in. setEnabled mirrors the enabled flag onto the inflated root,
 * and the flag survives saving and restoring state.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;

public class LoadingButton extends FrameLayout {

    private static final String KEY_INSTANCE_STATE = "key_instance_state";
    private static final String KEY_ENABLED = "key_enabled";

    private View rootView;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingButton,
                0, 0);
        boolean readAsIcon = ta.getBoolean(R.styleable.LoadingButton_readAsIcon, false);
        CharSequence text = ta.getString(R.styleable.LoadingButton_buttonText);
        Drawable buttonBackground = ta.getDrawable(R.styleable.LoadingButton_buttonBackground);
        Drawable icon = ta.getDrawable(R.styleable.LoadingButton_icon);
        ta.recycle();

        // readAsIcon picks the wrapped layout; getChildViewsLayout is protected, so a subclass can
        // supply another one.
        addView(LayoutInflater.from(context).inflate(getChildViewsLayout(readAsIcon), this, false));
        rootView = findViewById(R.id.loading_button_root);

        // Without the attribute, the inflated layout's own background stays.
        if (buttonBackground != null) {
            rootView.setBackgroundDrawable(buttonBackground);
        }

        ImageView iconView = (ImageView) findViewById(R.id.loading_button_icon);
        // The icon view is made visible only when an icon is supplied; otherwise its visibility is
        // left as the layout defines it.
        if (icon != null) {
            iconView.setImageDrawable(icon);
            iconView.setVisibility(VISIBLE);
        }

        ((TextView) findViewById(R.id.loading_button_text_view)).setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The inflated root is a separate view, so its enabled flag is set here to follow this
        // one.
        rootView.setEnabled(enabled);
    }

    public void setIsLoading(boolean isLoading) {
        setEnabled(!isLoading);
        // INVISIBLE rather than GONE keeps the layout space of the hidden content and of the
        // hidden progress bar.
        findViewById(R.id.loading_button_content_parent).setVisibility(isLoading ? INVISIBLE : VISIBLE);
        findViewById(R.id.loading_button_progress_bar).setVisibility(isLoading ? VISIBLE : INVISIBLE);
    }

    protected int getChildViewsLayout(boolean readAsIcon) {
        return readAsIcon ? R.layout.loading_button_views_wrapped : R.layout.loading_button_views;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key so that restore can unwrap it.
        bundle.putParcelable(KEY_INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putBoolean(KEY_ENABLED, isEnabled());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle is handed to the superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setEnabled(bundle.getBoolean(KEY_ENABLED));
            state = bundle.getParcelable(KEY_INSTANCE_STATE);
        }
        super.onRestoreInstanceState(state);
    }
}
