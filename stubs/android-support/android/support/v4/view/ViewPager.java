// Stand-in for the Android support library's ViewPager: shows one page of its PagerAdapter at a
// time, keeps the neighbouring pages ready, and changes page by setCurrentItem or a sideways swipe.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static final int SCROLL_STATE_IDLE = 0;

    private PagerAdapter adapter;
    private int currentItem;
    private final Map<Integer, Object> pages = new HashMap<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any data change simply rebuilds the window of pages around currentItem and keeps
            // existing pages by position. The real ViewPager asks the adapter's getItemPosition
            // whether each page stayed, moved or went away.
            populate();
        }
    };
    private float downX;
    private float downY;
    private final int touchSlop;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            for (Map.Entry<Integer, Object> page : pages.entrySet()) {
                adapter.destroyItem(this, page.getKey(), page.getValue());
            }
            pages.clear();
        }
        adapter = newAdapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** Pages change at once; smoothScroll is accepted for the real signature. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem) {
            return;
        }
        currentItem = item;
        populate();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
            listener.onPageScrolled(item, 0f, 0);
            listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    /** Keeps the pages for the current position and its two neighbours, dropping the rest. */
    private void populate() {
        int count = adapter.getCount();
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        for (Integer position : new ArrayList<>(pages.keySet())) {
            if (position >= count || Math.abs(position - currentItem) > 1) {
                adapter.destroyItem(this, position, pages.remove(position));
            }
        }
        // The window is fixed at one page on each side, the real ViewPager's default, with no
        // setOffscreenPageLimit. Unlike the real pager, this stub never calls the adapter's
        // startUpdate, setPrimaryItem or finishUpdate around these changes.
        for (int position = currentItem - 1; position <= currentItem + 1; position++) {
            if (position >= 0 && position < count && !pages.containsKey(position)) {
                pages.put(position, adapter.instantiateItem(this, position));
            }
        }
        requestLayout();
        invalidate();
    }

    private int positionOf(View child) {
        for (Map.Entry<Integer, Object> page : pages.entrySet()) {
            if (adapter.isViewFromObject(child, page.getValue())) {
                return page.getKey();
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = adapter == null ? -1 : positionOf(child);
            if (position < 0) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            // Pages sit side by side; only the current one falls inside the pager's bounds.
            int left = getPaddingLeft() + (position - currentItem) * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(event.getX() - downX);
            return dx > touchSlop && dx > Math.abs(event.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A swipe over a quarter of the width moves one page.
            float dx = event.getX() - downX;
            // Nothing moves while the finger drags; the page changes only on ACTION_UP. The real
            // ViewPager follows the finger and picks the target page from the fling velocity and
            // distance as well as the offset.
            if (Math.abs(dx) > getWidth() / 4f) {
                setCurrentItem(currentItem + (dx < 0 ? 1 : -1));
            }
        }
        return adapter != null;
    }
}
