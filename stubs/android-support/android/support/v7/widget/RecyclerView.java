// Stand-in for the Android support library's RecyclerView: a vertically scrolling view that shows
// one view holder per adapter item, placed by its LayoutManager, with ItemDecoration offsets and
// drawing.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Every item gets a child view at once (no off-screen recycling), so after setAdapter or a notify
 * call the item views are children 0..n-1, in adapter order, and can be clicked in tests.
 */
public class RecyclerView extends ViewGroup {
    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private final State state = new State();
    private final int touchSlop;
    private int contentHeight;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setVerticalScrollBarEnabled(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
        invalidate();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** The holder showing the item at the position, or null when there is none. */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    /** Makes a holder for every item, reusing the old holders of the same view type. */
    @SuppressWarnings("unchecked")
    void rebuild() {
        // Old holders are reused only from this view's own previous set, grouped by view type,
        // whereas the library keeps them in a RecycledViewPool that several lists can share.
        SparseArray<ArrayDeque<ViewHolder>> spare = new SparseArray<>();
        for (ViewHolder holder : holders) {
            if (spare.get(holder.itemViewType) == null) {
                spare.put(holder.itemViewType, new ArrayDeque<ViewHolder>());
            }
            spare.get(holder.itemViewType).add(holder);
        }
        removeAllViews();
        holders.clear();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            int viewType = adapter.getItemViewType(position);
            ArrayDeque<ViewHolder> sameType = spare.get(viewType);
            ViewHolder holder = sameType == null ? null : sameType.poll();
            if (holder == null) {
                holder = adapter.onCreateViewHolder(this, viewType);
                holder.itemViewType = viewType;
            }
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView);
            holders.add(holder);
        }
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    void rebind(int position) {
        if (position < 0 || position >= holders.size() || holders.size() != adapter.getItemCount()
                || holders.get(position).itemViewType != adapter.getItemViewType(position)) {
            rebuild();
            return;
        }
        adapter.onBindViewHolder(holders.get(position), position);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        Rect insets = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            insets.set(0, 0, 0, 0);
            for (ItemDecoration decoration : decorations) {
                Rect offsets = new Rect();
                decoration.getItemOffsets(offsets, child, this, state);
                insets.left += offsets.left;
                insets.top += offsets.top;
                insets.right += offsets.right;
                insets.bottom += offsets.bottom;
            }
            ((LayoutParams) child.getLayoutParams()).decorInsets.set(insets);
        }
        contentHeight = layoutManager == null ? 0 : layoutManager.measureChildren(this,
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager != null) {
            layoutManager.layoutChildren(this);
        }
        scrollTo(0, clampScroll(getScrollY()));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this, state);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.onDrawOver(canvas, this, state);
        }
    }

    private int clampScroll(int y) {
        int max = Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
        return Math.max(0, Math.min(y, max));
    }

    @Override
    public void scrollBy(int x, int y) {
        // This moves the whole view's scroll position, clamped to the content, and ignores x; in
        // the library, getScrollY stays 0 and scrolling offsets the children instead.
        scrollTo(0, clampScroll(getScrollY() + y));
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastY) > touchSlop) {
            // A vertical drag is taken from the item views, so taps still reach them.
            dragging = true;
            lastY = event.getY();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The list follows the finger only: there is no velocity tracking or fling when
                // the finger lifts, unlike the library.
                scrollBy(0, Math.round(lastY - event.getY()));
                lastY = event.getY();
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        final Rect decorInsets = new Rect();

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(recyclerViews)) {
                view.rebuild();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView view : new ArrayList<>(recyclerViews)) {
                // This rebinds at once, inside the call, while the library defers binding to its
                // next layout pass and may animate the change.
                view.rebind(position);
            }
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            // Every holder is rebound with no item animations, unlike the library, whose default
            // item animator animates inserted and removed ranges.
            notifyDataSetChanged();
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    /** Passed to decorations; this stand-in keeps no state in it. */
    public static class State {
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class LayoutManager {
        /** Measures the children at the given width and returns the height they need. */
        abstract int measureChildren(RecyclerView parent, int widthMeasureSpec);

        abstract void layoutChildren(RecyclerView parent);

        static Rect insetsOf(View child) {
            return ((LayoutParams) child.getLayoutParams()).decorInsets;
        }

        public int getDecoratedLeft(View child) {
            return child.getLeft() - insetsOf(child).left;
        }

        public int getDecoratedTop(View child) {
            return child.getTop() - insetsOf(child).top;
        }

        public int getDecoratedRight(View child) {
            return child.getRight() + insetsOf(child).right;
        }

        public int getDecoratedBottom(View child) {
            return child.getBottom() + insetsOf(child).bottom;
        }
    }
}
