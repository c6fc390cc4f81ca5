/*
 * Profile card with an optional "see all" bar at the bottom. The bar's text is kept in a field and
 * applied again after every content show, because the content layout may have just been inflated.
 */
package com.zallenex.schoolsapp.views.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.utils.StringHelper;

public class SeeAllProfileCardView extends ProfileCardView {

    /**
     * Kept here so the text is applied again after the layout is rebuilt.
     */
    private String bottomText;

    public SeeAllProfileCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.profile_content_see_all;
    }

    @Override
    public void showContentView(String title, CharSequence content) {
        super.showContentView(title, content);

        setSeeAllBottomText();
    }

    public void setSeeAllBottomText(int bottomText) {
        setSeeAllBottomText(getContext().getString(bottomText));
    }

    public void setSeeAllBottomText(String bottomText) {
        this.bottomText = bottomText;

        setSeeAllBottomText();
    }

    private void setSeeAllBottomText() {
        View seeAllBottom = findViewById(R.id.profile_card_view_see_all_bottom);
        // The bar is missing while the add layout is shown; nothing changes then, and the text is
        // applied at the next showContentView.
        if (seeAllBottom != null) {
            // Valid text is shown uppercased; null or invalid text hides the bar.
            if (StringHelper.isValid(bottomText)) {
                ((TextView) findViewById(R.id.profile_card_view_see_all_text)).setText(bottomText.toUpperCase());
                seeAllBottom.setVisibility(VISIBLE);
            } else {
                seeAllBottom.setVisibility(GONE);
            }
        }
    }
}
