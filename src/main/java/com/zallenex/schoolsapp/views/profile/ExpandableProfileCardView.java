/*
 * Profile card whose text collapses after four lines, with a chevron that reflects whether the
 * text is expanded. showContentView calls the parent first so the expandable layout is in place
 * before its views are looked up. It then limits the text and wires the chevron's image to the
 * expanded state. The chevron's visibility is decided once, after the next layout pass.
 */
package com.zallenex.schoolsapp.views.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.views.ExpandableTextView;

public class ExpandableProfileCardView extends ProfileCardView {

    private static final int LINES_BEFORE_ELLIPSIZE = 4;

    public ExpandableProfileCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.profile_content_expandable;
    }

    @Override
    public void showContentView(String title, CharSequence content) {
        super.showContentView(title, content);

        final ExpandableTextView expandableTextView = (ExpandableTextView) findViewById(R.id.profile_card_view_content);
        expandableTextView.setMaxLinesBeforeEllipsize(LINES_BEFORE_ELLIPSIZE);
        expandableTextView.setClickable(true);
        final ImageView chevronImageView = (ImageView) findViewById(R.id.profile_card_view_expandable_chevron);

        // Each time the text reports a layout, the chevron points up when expanded and down when
        // collapsed.
        expandableTextView.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
            @Override
            public void onLayout(boolean isExpanded) {
                chevronImageView.setImageResource(isExpanded ? R.drawable.icon_chevron_up : R.drawable.icon_chevron_down);
            }
        });

        // Line count and ellipsis are known only after layout, so the chevron's visibility waits
        // for the first global layout.
        expandableTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it run once for each showContentView call
                // instead of on every later layout.
                expandableTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The chevron shows when the text was cut or runs past four lines; three-line
                // content hides it.
                chevronImageView.setVisibility((expandableTextView.isEllipsized() || expandableTextView.getLineCount() > LINES_BEFORE_ELLIPSIZE) ? VISIBLE : GONE);
            }
        });
    }
}
