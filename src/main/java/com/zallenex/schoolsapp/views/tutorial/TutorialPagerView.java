/*
 * Stacks a ViewPager and a circle page indicator pinned at the bottom, with a GradientDrawable as
 * the pager's background. setPages installs the adapter, links the indicator and registers this
 * view for scroll callbacks. Each scroll blends the current page's dark and light colours toward
 * the next page's by the scroll fraction. The adapter reads the same pages list, so pages must be
 * changed through setPages. Until then the list is empty and onPageScrolled returns early.
 */
package com.zallenex.schoolsapp.views.tutorial;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipeable tutorial pages with page dots, over a dark-to-light gradient that blends from one
 * page's colours to the next while swiping. The view's own background shows through transparent
 * gradients.
 */
public class TutorialPagerView extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * One tutorial page: its view and the two ends of the gradient behind it (colour values).
     */
    public interface Page {
        View getView(LayoutInflater inflater);

        int getGradientDark();

        int getGradientLight();
    }

    private final ViewPager viewPager;
    private final CirclePageIndicator indicator;
    /**
     * Both colours start at 0, fully transparent, so nothing covers the view's background until
     * the first page is coloured.
     */
    private final GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private List<Page> pages = new ArrayList<>();

    public TutorialPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setBackground(gradient);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new CirclePageIndicator(context, null);
        // Sixteen density-independent pixels in real pixels; at density 2.0 this is 32 px on each
        // side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        indicator.setPadding(padding, padding, padding, padding);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
        viewPager.setAdapter(new TutorialPagerAdapter());
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // Colours the gradient for the first page right away instead of waiting for a scroll
        // callback.
        onPageScrolled(0, 0f, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pages.isEmpty()) {
            return;
        }
        Page page = pages.get(position);
        // On the last page there is no next one, so it blends with itself and its colours stay
        // fixed while swiping.
        Page next = position + 1 < pages.size() ? pages.get(position + 1) : page;
        // Index 0 is the top (dark) end and index 1 the bottom (light) end. At offset 0 the
        // current page's colours show exactly; as the offset nears 1 they approach the next
        // page's.
        gradient.setColors(new int[]{
                blend(page.getGradientDark(), next.getGradientDark(), positionOffset),
                blend(page.getGradientLight(), next.getGradientLight(), positionOffset)});
    }

    private int blend(int from, int to, float fraction) {
        // ArgbEvaluator interpolates alpha, red, green and blue together and returns a boxed
        // Object, hence the cast to Integer.
        return (Integer) argbEvaluator.evaluate(fraction, from, to);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    class TutorialPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view is built afresh each time the pager needs this position; views are not
            // cached.
            View view = pages.get(position).getView(LayoutInflater.from(getContext()));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }
}
