/*
 * Splits a flat list of tile views into pages of 4 rows by 3 columns inside a ViewPager, with a
 * circle indicator. The page count comes from the list size. The adapter inflates a page layout
 * for each position, fills its grid from the matching slice of the list, and records it in pages.
 * notifyDataSetChanged then refills every recorded page in place, moving each tile out of whatever
 * parent it had before.
 */
package com.zallenex.schoolsapp.views.student_directory;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zallenex.schoolsapp.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class TileViewPager extends LinearLayout {
    public static final int ROW_COUNT = 4;
    public static final int COLUMN_COUNT = 3;
    private static final String TAG = TileViewPager.class.getSimpleName();
    private List<View> tileViews;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * One slot per page, sized once in the constructor. A slot stays null until its page is
     * instantiated, and destroyItem does not clear it, so a created page keeps being refilled.
     */
    private ViewGroup[] pages;


    public TileViewPager(Context context, List<View> tileViews) {
        super(context);

        this.tileViews = tileViews;
        // Needs tileViews set first, because the page count is derived from its size.
        this.pages = new ViewGroup[getNumberOfPages()];

        setOrientation(LinearLayout.VERTICAL);

        addViewPagerViews(context);
    }

    private void addViewPagerViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_pager, this, true);

        viewPager = (ViewPager) findViewById(R.id.pager);
        this.pagerAdapter = new TilePagerAdapter();

        viewPager.setAdapter(this.pagerAdapter);

        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.view_pager_indicators);
        circlePageIndicator.setViewPager(viewPager);

        // With zero or one page there is nothing to swipe between, so the dots are removed from
        // the layout.
        circlePageIndicator.setVisibility(this.pagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    private int getNumberOfPages() {
        // Float division plus ceil rounds up a partial last page. For example, 13 tiles / 12 per
        // page gives 1.08, which becomes 2 pages; 0 tiles gives 0 pages.
        return (int)Math.ceil((float)tileViews.size() / getTilesPerPage());
    }

    private int getTilesPerPage() {
        return ROW_COUNT * COLUMN_COUNT;
    }

    private void populateTable(ViewGroup tableView, int pageNumber) {
        List<View> pageTileViews = getTileViewsForPage(pageNumber, COLUMN_COUNT, ROW_COUNT);

        // Clearing first makes refilling repeatable, so notifyDataSetChanged does not stack
        // duplicate rows.
        tableView.removeAllViews();

        for (int row = 0; row < ROW_COUNT; row++) {
            LinearLayout rowView = new LinearLayout(getContext());
            tableView.addView(rowView, getTileLayoutParams());

            for (int column = 0; column < COLUMN_COUNT; column++) {
                // Row-major position within the page. For example, row 2, column 1 is tile 7.
                int tileIndex = row * COLUMN_COUNT + column;

                FrameLayout frameLayout = new FrameLayout(getContext());
                rowView.addView(frameLayout, getTileLayoutParams());

                // Cells past the end of a short last page still get an empty frame, so every cell
                // keeps the same size.
                if (tileIndex < pageTileViews.size()) {
                    View view = pageTileViews.get(tileIndex);

                    // A view can have only one parent, so a tile already placed on a page or frame
                    // is detached before it is re-added.
                    if (view.getParent() != null) {
                        ((ViewGroup)view.getParent()).removeView(view);
                    }

                    frameLayout.addView(pageTileViews.get(tileIndex));
                }
            }
        }
    }

    public List<View> getTileViewsForPage(int pageNumber, int columnCount, int rowCount) {
        // For example, page 1 starts at 12 and ends at min(size, 24). subList returns a view
        // backed by tileViews, not a copy.
        int startIndex = pageNumber * columnCount * rowCount;
        return tileViews.subList(startIndex, Math.min(tileViews.size(), startIndex + columnCount * rowCount));
    }

    private LinearLayout.LayoutParams getTileLayoutParams() {
        // MATCH_PARENT with weight 1 makes rows share the page height equally, and cells share
        // each row's width equally.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    public void notifyDataSetChanged() {
        for (int pageNumber = 0; pageNumber < pages.length; pageNumber++) {
            ViewGroup page = pages[pageNumber];
            if (page != null) {
                populateTable(page, pageNumber);
            }
        }
    }

    class TilePagerAdapter extends PagerAdapter {

        private TilePagerAdapter() {}

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(getContext());

            // Inflated with no root so the page layout itself is returned. It is added to the
            // collection below.
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_tiles, null);

            pages[position] = view;

            populateTable(view, position);

            collection.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return getNumberOfPages();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }
    }
}
