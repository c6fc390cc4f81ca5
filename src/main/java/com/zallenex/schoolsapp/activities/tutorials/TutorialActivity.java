/*
 * Shows the intro tutorial as a pager of ScreenshotPage pages followed by one FinalPage, whose
 * button ends the tutorial. onCreate decides once whether the profile step comes next. That flag
 * picks the final page's description and button label, and in finishTutorial it picks whether
 * EnterProfileInfoActivity or HomeActivity starts. Roommates and study-group pages are added only
 * when the user's role or the school's features call for them. Both page types are inner classes
 * that read the activity's resources when constructed, so they can only be built from a live
 * activity.
 */
package com.zallenex.schoolsapp.activities.tutorials;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.BaseActivity;
import com.zallenex.schoolsapp.activities.HomeActivity;
import com.zallenex.schoolsapp.api.models.School;
import com.zallenex.schoolsapp.utils.MixpanelWrapper;
import com.zallenex.schoolsapp.utils.tutorial.TutorialHelper;
import com.zallenex.schoolsapp.utils.tutorial.TutorialMixpanelWrapper;
import com.zallenex.schoolsapp.views.tutorial.TutorialPagerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TutorialActivity extends BaseActivity {

    /**
     * Set in onCreate before getTutorialPages runs, because getFinalPage reads it while building
     * the list; finishTutorial reads it again.
     */
    private boolean shouldShowProfile;

    private MixpanelWrapper mixpanel;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tutorial_view_pager);

        shouldShowProfile = TutorialHelper.shouldShowEnterProfileInformation(this);

        // only track major related events if there are associated with the school
        mixpanel = new TutorialMixpanelWrapper(this)
                .shouldTrackIf(shouldShowProfile && TutorialHelper.schoolHasMajors(this));

        mixpanel.track("NUX Start");

        showTutorialPages(getTutorialPages());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mixpanel.flush();
        System.gc();
    }

    /**
     * The base order is navigate, engage, connect, explore, final. The optional pages are inserted
     * into it afterwards.
     */
    private List<TutorialPagerView.Page> getTutorialPages() {
        final List<TutorialPagerView.Page> pages = new ArrayList<>();

        pages.addAll(Arrays.asList(
                new ScreenshotPage(
                        R.string.tutorial_title_navigate,
                        R.string.tutorial_description_navigate,
                        R.drawable.tutorial_screenshot_navigate,
                        R.color.tutorial_blue_dark,
                        R.color.tutorial_blue_light
                ),
                new ScreenshotPage(
                        R.string.tutorial_title_engage,
                        R.string.tutorial_description_engage,
                        R.drawable.tutorial_screenshot_feed,
                        R.color.tutorial_orange_dark,
                        R.color.tutorial_orange_light
                ),
                new ScreenshotPage(
                        R.string.tutorial_title_connect,
                        R.string.tutorial_description_connect,
                        R.drawable.tutorial_screenshot_chat,
                        R.color.tutorial_green_dark,
                        R.color.tutorial_green_light
                ),
                new ScreenshotPage(
                        R.string.tutorial_title_explore,
                        R.string.tutorial_description_explore,
                        R.drawable.tutorial_screenshot_directory,
                        R.color.tutorial_yellow_dark,
                        R.color.tutorial_yellow_light
                ),
                getFinalPage()
        ));

        // Index 3 is just before the explore page. With both optional pages, roommates goes in at
        // 3 first, then study group goes in at 3 and pushes roommates to 4, giving navigate,
        // engage, connect, study group, roommates, explore, final.
        if (shouldShowRoommatesPage()) {
            pages.add(3, new ScreenshotPage(
                    R.string.tutorial_title_roommates,
                    R.string.tutorial_description_roommates,
                    R.drawable.tutorial_screenshot_roommates,
                    R.color.tutorial_purple_dark,
                    R.color.tutorial_purple_light
            ));
        }

        if (shouldShowStudyGroupPage()) {
            pages.add(3, new ScreenshotPage(
                    R.string.tutorial_title_study_group,
                    R.string.tutorial_description_study_group,
                    R.drawable.tutorial_screenshot_study_groups,
                    R.color.tutorial_red_dark,
                    R.color.tutorial_red_light
            ));
        }

        return pages;
    }

    private void showTutorialPages(final List<TutorialPagerView.Page> pages) {
        // The cast needs the view with this id in tutorial_view_pager to be a TutorialPagerView,
        // or a ClassCastException is thrown.
        final TutorialPagerView pagerView = (TutorialPagerView) findViewById(R.id.tutorial_pager_view);
        pagerView.setPages(pages);
    }

    private boolean shouldShowRoommatesPage() {
        return getUserProfile().hasRoommatesRole();
    }

    private boolean shouldShowStudyGroupPage() {
        return getUserInfo().getSchool().hasFeature(School.Feature.STUDY_GROUP_FINDER);
    }

    final void finishTutorial() {
        // The tutorial is marked complete before the next screen starts, and finish below takes
        // this activity off the back stack.
        TutorialHelper.markTutorialComplete(this);

        startActivity(new Intent(this, shouldShowProfile ? EnterProfileInfoActivity.class : HomeActivity.class));

        finish();
    }

    private TutorialPagerView.Page getFinalPage() {
        // Without the profile step, the final page uses the same description and button strings as
        // the welcome dialog in EnterProfileInfoActivity, so both paths end on the same wording.
        final int descriptionTextResId = shouldShowProfile ?
                R.string.tutorial_description_enter_info : R.string.tutorial_description_final;

        final int buttonTextResId = shouldShowProfile ?
                R.string.tutorial_button_enter_info : R.string.tutorial_button_final;

        return new FinalPage(descriptionTextResId, buttonTextResId);
    }

    /**
     * The closing page has no title or screenshot, only a description and a button. Both gradient
     * ends are the same transparent color.
     */
    class FinalPage implements TutorialPagerView.Page {
        private int descriptionTextResId;
        private int buttonTextResId;

        private int gradientColor;

        public FinalPage(int descriptionTextResId, int buttonTextResId) {
            this.descriptionTextResId = descriptionTextResId;
            this.buttonTextResId = buttonTextResId;
            // getResources() is the outer activity's, which is why this is an inner class rather
            // than a static one.
            gradientColor = getResources().getColor(R.color.transparent);
        }

        @Override
        public View getView(LayoutInflater inflater) {
            // With a null parent, the layout_ attributes on the inflated root are not applied.
            final View view = inflater.inflate(R.layout.tutorial_page, null);

            final TextView button = (TextView) view.findViewById(R.id.button);
            // Only FinalPage makes the button visible and only ScreenshotPage makes the title
            // visible; each relies on the shared tutorial_page layout for the other view's default
            // state.
            button.setVisibility(View.VISIBLE);
            button.setText(buttonTextResId);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This calls the outer activity's finishTutorial, which marks the tutorial
                    // complete and moves to the next screen.
                    finishTutorial();
                }
            });

            final TextView description = (TextView) view.findViewById(R.id.description);
            description.setText(descriptionTextResId);

            return view;
        }

        @Override
        public int getGradientDark() {
            return gradientColor;
        }

        @Override
        public int getGradientLight() {
            return gradientColor;
        }
    }

    class ScreenshotPage implements TutorialPagerView.Page {
        private int titleResId;
        private int descriptionResId;
        private int screenshotResId;

        private int gradientDark;
        private int gradientLight;

        public ScreenshotPage(int titleResId, int descriptionResId, int screenshotResId,
                              int gradientDark, int gradientLight) {
            this.titleResId = titleResId;
            this.descriptionResId = descriptionResId;
            this.screenshotResId = screenshotResId;

            // The constructor takes color resource ids but stores resolved color values, so
            // getGradientDark and getGradientLight return colors rather than ids, the same as
            // FinalPage.
            this.gradientDark = getResources().getColor(gradientDark);
            this.gradientLight = getResources().getColor(gradientLight);
        }

        @Override
        public View getView(LayoutInflater inflater) {
            final View view = inflater.inflate(R.layout.tutorial_page, null);

            final TextView title = (TextView) view.findViewById(R.id.title);
            title.setVisibility(View.VISIBLE);
            title.setText(titleResId);

            final TextView description = (TextView) view.findViewById(R.id.description);
            description.setText(descriptionResId);

            final ImageView screenshot = (ImageView) view.findViewById(R.id.screenshot);
            screenshot.setImageResource(screenshotResId);

            return view;
        }

        @Override
        public int getGradientDark() {
            return gradientDark;
        }

        @Override
        public int getGradientLight() {
            return gradientLight;
        }
    }
}
