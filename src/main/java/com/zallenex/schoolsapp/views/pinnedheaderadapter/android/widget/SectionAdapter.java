package com.zallenex.schoolsapp.views.pinnedheaderadapter.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * An implementation of ListAdapter that relies on SectionHeader to provide
 * binding between sections and their views.
 * <p/>
 * A SectionAdapter is able to detect changes to the grouping of the linked
 * adapter, and automatically insert section header views between linked adapter
 * objects.
 * <p/>
 * This adapter is especially useful for making PinnedHeaderListView instances
 * (or other ListView-like controls with fixed headers) out of any ListView that
 * contains sections in its layout.
 */
public class SectionAdapter extends BaseAdapter {
    private static final String TAG = SectionAdapter.class.getSimpleName();
    /**
     * A reference to the linked adapter. The adapter that provides the data to
     * be inserted within sections, and after which adapter type we generate.
     */
    private ListAdapter mLinkedAdapter;
    /**
     * A reference to the current SectionHeader implementation.
     */
    private SectionHeader mSectionHeader;
    /**
     * A reference to the current context.
     */
    private Context mContext;
    /**
     * A reference to the current ListView.
     */
    private SectionListView mSectionListView;
    /**
     * A reference to the PinnedHeaderView.
     */
    private PinnedHeaderView mPinnedHeaderView;
    /**
     * The layout id of the pinned header view.
     * <p/>
     * TODO: convert to an attribute with a default value, instantiate in
     * TODO: constructor
     */
    private int mSectionHeaderResourceId;
    /**
     * The last first visible item index.
     * <p/>
     * This is used to determine the scrolling direction and handle 'bumping'
     * and cases where the user flings to a different position in the list.
     * Essentially, our contract with the PinnedHeaderView is to notify it every
     * time the first visible item changes, so that we keep responsive
     * animations. If the user flings up or down, however, the concept of "last"
     * item is no more, and the heuristics change.
     * <p/>
     * TODO: abstract this in PinnedHeaderView instead?
     */
    private int mLastFirstVisibleItem = -1;
    /**
     * The number of sections that this adapter contains.
     * <p>
     * Keeps track of the number of sections this adapter contains. Necessary
     * for keeping track of section changes, and posting when they happen to the
     * list.
     * </p>
     */
    private int mNumberOfSections;
    /**
     * The number of view types that are provided by this adapter.
     */
    private int mViewTypeCount;
    /**
     * An array encompassing all the items in our list.
     * <p>
     * ListItems are either ObjectItems or HeaderItems, which give us the ability to
     * distinguish between different view types. This is very important for
     * ListView's ability to recycle views.
     * </p>
     */
    private ArrayList<ListItem> mListItemArray;
    /**
     * An array encompassing indexes of section headers.
     * <p/>
     * The key is the section index, the value is the ListItem
     * position. This enables the user to quickly traverse sections.
     */
    private final SparseIntArray mSectionHeaderPositions = new SparseIntArray();

    private boolean mUseSidebarDragView = false;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateData();
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            updateData();
            notifyDataSetInvalidated();
        }
    };


    /**
     * Instantiates a new SectionAdapter.
     * <p/>
     * The layout id of the section header will be inserted into the adapter's
     * inner views. These sections can have content, which will be passed to
     * SectionHeader.bindSectionHeaderView when it's necessary.
     *
     * @param context
     * @param linkedAdapter       the adapter that provides the data to be
     *                            inserted within sections, and after which
     *                            adapter type we generate.
     * @param sectionHeaderLayout The layout to be used for section header
     *                            views.
     */
    public SectionAdapter(Context context, ListAdapter linkedAdapter,
                          int sectionHeaderLayout) {
        if (linkedAdapter == null) {
            throw new NullPointerException(
                    "Linked adapter cannot be null in PinnedHeaderAdapter");
        }
        mContext = context;
        mLinkedAdapter = linkedAdapter;
        mLinkedAdapter.registerDataSetObserver(mDataSetObserver);

        // The linked adapter must also implement SectionHeader; otherwise this cast throws
        // ClassCastException before any state beyond the observer registration is set.
        mSectionHeader = (SectionHeader) mLinkedAdapter;
        mSectionHeaderResourceId = sectionHeaderLayout;

        mPinnedHeaderView = new PinnedHeaderView(mContext);

        // retrieve fade color from section header
        int fadeColor = ((SectionHeader)linkedAdapter).getPinnedHeaderBumpFadeColor();
        mPinnedHeaderView.setFadeColor(fadeColor);

        mListItemArray = new ArrayList<>();

        // Builds the item list immediately so getCount and getView are valid before the first data
        // change notification arrives.
        updateData();
    }

    /**
     * Returns the total number of items that the underlying ListView needs to
     * display, which is the sum of the number of linked adapter objects and the
     * number of section headers.
     *
     * @return The total number of items.
     */
    @Override
    public int getCount() {
        return mListItemArray.size();
    }

    @Override
    public Object getItem(int position) {
        ListItem listItem = mListItemArray.get(position);
        if (listItem == null) {
            return null;
        }
        if (listItem.type == ListItem.TYPE_HEADER) {
            return null;
        }
        ObjectItem objectItem = (ObjectItem) listItem;
        return mLinkedAdapter.getItem(objectItem.linkedAdapterPosition);
    }

    /**
     * Returns the ListItem type, so every header shares one id and every object shares another;
     * ids are not unique per row.
     */
    @Override
    public long getItemId(int position) {
        // we'll short-circuit through the type here, but we're not grouping,
        // and among the types, there can be collisions.
        // TODO: replace this by a subclassing of the type depending on the
        // TODO: pinned header object, and then unify everything with getKey?
        return this.mListItemArray.get(position).type;
    }

    /**
     * Returns the view that will be used by the ListView to display the object
     * or header at that position.
     * <p>
     * This implementation is constructed to keep linked adapter indexes and
     * section positions in sync, and leverage the ListView's recycling
     * facilities.
     * </p>
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;

        if (this.mListItemArray.get(position).type == ListItem.TYPE_OBJECT) {
            ObjectItem item = (ObjectItem) mListItemArray.get(position);
            result = mLinkedAdapter.getView(item.linkedAdapterPosition, convertView,
                    parent);
        } else {
            HeaderItem item = (HeaderItem) mListItemArray.get(position);
            if (convertView == null) {
                // Headers get their own view type, so a recycled convertView here was always
                // created by createSectionHeaderView.
                convertView = createSectionHeaderView();
            }
            convertView.setVisibility(View.VISIBLE);

            result = mSectionHeader.bindSectionHeaderView(item.firstObjectLinkedAdapterPosition,
                    convertView);
        }

        return result;
    }

    @Override
    public int getItemViewType(int position) {
        if (this.mListItemArray.get(position).type == ListItem.TYPE_HEADER) {
            // we added a view type for the section heads, it doesn't overlap
            // with linked adapter view types.
            return mViewTypeCount - 1;
        } else {
            ObjectItem item = (ObjectItem) this.mListItemArray.get(position);
            return mLinkedAdapter.getItemViewType(item.linkedAdapterPosition);
        }
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    /**
     * Observers register with this adapter, not the linked one: our own observer on the linked
     * adapter rebuilds the item list first and then tells them, so the ListView never requeries a
     * stale count.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    /**
     * Sets the ListView that will be drawn by the pinned header view.
     *
     * @param sectionListView The list view to associate this adapter with.
     */
    public void setListView(SectionListView sectionListView) {
        mSectionListView = sectionListView;
        // The drag view copies the list's layout params, which is only valid when the list sits in
        // a RelativeLayout; SectionListView.setAdapter enforces that parent.
        if (mUseSidebarDragView && mSectionListView != null) {
            OverlaySectionDragView overLayDragView = new OverlaySectionDragView(mContext);

            /** The implementation is based on the param type and not the actual values within it*/
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mSectionListView.getLayoutParams();
            overLayDragView.setLayoutParams(params);

            overLayDragView.setSectionAdapter(this);

            RelativeLayout layout = ((RelativeLayout)mSectionListView.getParent());
            if (layout != null) {
                layout.addView(overLayDragView);
            }
        }
    }

    /**
     * Adds section headers to an existing ListAdapter. Any existing ListAdapter
     * should be separated into distinct sections that would need a header view
     * before that adapter is passed into this method.
     */
    final synchronized void updateData() {
        // Rebuilds the flattened list from scratch. mSectionHeaderPositions is not cleared, so
        // entries for sections beyond the new mNumberOfSections keep old positions.
        mListItemArray.clear();

        // Add one for the pinned header view
        mViewTypeCount = mLinkedAdapter.getViewTypeCount() + 1;

        final int linkedAdapterLength = mLinkedAdapter.getCount();

        mNumberOfSections = 0;

        HeaderItem headerItem = null;
        ObjectItem objectItem;
        // The headerItem == null check below forces a header before the first object even if its
        // key equals this initial -1.
        long lastSectionKey = -1;
        int current = 0;

        long sectionKey;

        // Example: keys A,A,B give items [H(0), O(0), O(1), H(2), O(2)], and section positions
        // {0:0, 1:3}.
        for (int i = 0; i < linkedAdapterLength; i++) {
            sectionKey = mSectionHeader.getKey(i);
            // A new section starts only where the key differs from the previous object's key, so
            // the linked adapter must keep equal keys contiguous; a repeated key later in the list
            // starts a separate section.
            if (sectionKey != lastSectionKey || headerItem == null) {
                headerItem = new HeaderItem(i);
                mListItemArray.add(headerItem);
                mSectionHeaderPositions.put(mNumberOfSections, current);

                ++mNumberOfSections;
                ++current;
                lastSectionKey = sectionKey;
            }
            objectItem = new ObjectItem(i, headerItem);
            mListItemArray.add(objectItem);
            ++current;
        }

        // Hides the pinned header when the linked adapter is empty.
        mPinnedHeaderView.setVisibility(linkedAdapterLength > 0 ? View.VISIBLE
                : View.GONE);
    }

    /**
     * Returns the view that users should use for section headers. This
     * essentially instantiates the view from the XML layout.
     *
     * @return The view as inflated from the XML layout.
     */
    private View createSectionHeaderView() {
        return LayoutInflater.from(mContext).inflate(mSectionHeaderResourceId, null);
    }

    public void updatePinnedHeader(int firstVisibleItem, int visibleItemCount) {
        if (visibleItemCount <= 0) {
            return;
        }

        // The scroll callback can report positions from before a rebuild shrank the list; these
        // guards keep indexes within mListItemArray.
        if (mListItemArray.size() <= firstVisibleItem) {
            return;
        }

        int lastItem = firstVisibleItem + visibleItemCount;
        View currentItem = null;

        mPinnedHeaderView.setShouldBePinned(false);
        ListItem listItem;

        // Finds the first header among visible rows; its on-screen child is handed to the pinned
        // view so it can push the pinned header up. If no header is visible, the pinned header
        // stays fully pinned.
        for (int i = firstVisibleItem; i < lastItem; i++) {
            if (mListItemArray.size() <= i) {
                break;
            }

            listItem = mListItemArray.get(i);
            if (listItem != null && listItem.type == ListItem.TYPE_HEADER) {
                // getChildAt takes an index relative to the first visible child, hence the
                // subtraction.
                currentItem = mSectionListView.getChildAt(i - firstVisibleItem);
                mPinnedHeaderView.setCompareView(currentItem);
                break;
            }
            if (i == lastItem - 1) {
                mPinnedHeaderView.setShouldBePinned(true);
            }
        }

        View pinnedHeaderView = mPinnedHeaderView.getPinnedHeaderView();
        // The pinned header view is created lazily, sized exactly to a visible section header, so
        // it cannot be created until one has been laid out.
        if (pinnedHeaderView == null) {
            // no visible section header to take the dimensions from
            if (currentItem == null)
                return;

            pinnedHeaderView = createSectionHeaderView();
            final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    currentItem.getWidth(), View.MeasureSpec.EXACTLY);
            final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    currentItem.getHeight(), View.MeasureSpec.EXACTLY);
            pinnedHeaderView.measure(widthMeasureSpec, heightMeasureSpec);
            pinnedHeaderView.layout(0, 0, currentItem.getWidth(),
                    currentItem.getHeight());
        }

        HeaderItem header;
        // A header row at the top pins its own section; an object row pins the section it belongs
        // to.
        if (mListItemArray.get(firstVisibleItem).type == ListItem.TYPE_HEADER) {
            header = (HeaderItem) mListItemArray.get(firstVisibleItem);
            if (mLastFirstVisibleItem < firstVisibleItem) {
                header = (HeaderItem) mListItemArray.get(firstVisibleItem);
            }
        } else {
            header = ((ObjectItem) mListItemArray.get(firstVisibleItem))
                    .getHeaderItem();
        }
        if (header == null) {
            mLastFirstVisibleItem = firstVisibleItem;
            return;
        }

        final int origfirstObjectLinkedAdapterPosition = header.firstObjectLinkedAdapterPosition;
        View v = mSectionHeader.bindSectionHeaderView(
                origfirstObjectLinkedAdapterPosition, pinnedHeaderView);
        mPinnedHeaderView.setPinnedHeaderView(v,
                origfirstObjectLinkedAdapterPosition);

        mLastFirstVisibleItem = firstVisibleItem;
    }

    public void drawPinnedHeader(Canvas canvas) {
        if (mPinnedHeaderView != null)
            mPinnedHeaderView.drawPinnedHeader(canvas);
    }

    public int getNumberOfSections() {
        return mNumberOfSections;
    }

    /**
     * SparseIntArray.get returns 0 for a missing key, so an unknown section maps to position 0,
     * the first header.
     */
    public int getSectionHeaderPosition(int section) {
        Integer integer = mSectionHeaderPositions.get(section);
        return integer == null ? 0 : integer;
    }

    public void setSectionHeaderPosition(int section) {
        int position = getSectionHeaderPosition(section);
        if (mSectionListView != null)
            mSectionListView.setSelection(position);
    }

    public interface SectionHeader {
        /**
         * Bind the specified section's header into the specified view using the
         * specified position of the first object in the section as a context.
         *
         * @param firstSectionObjectPosition The parameter specifies the first object's
         *                                   linked adapter position that will be preceded
         *                                   by the value returned by this method.
         * @param header                     The view to be modified by this method's SectionHeader implementation.
         * @return The header that will be used by the parent adapter in its getView.
         */
        View bindSectionHeaderView(int firstSectionObjectPosition, View header);

        /**
         * @param position position in the linked adapter
         * @return the section key for the linked adapter object at position.
         * If the position is of a header, the value is undefined.
         */
        long getKey(int position);

        /**
         * @return color from source list item cell (view) that is blended with fading pinned header view
         */
        int getPinnedHeaderBumpFadeColor();
    }

    public void useSidebarDragView() {
        mUseSidebarDragView = true;
    }

    /**
     * public View getSidebarPopUpView
     *   - Generates pop up view using the passed in position
     * @param position of the first item in the section
     * @param dragView is passed in singleton view that doesn't get destroyed
     * @param container The container view that will be used to inflate the drag view layout
     *
     */
    public View getSidebarPopUpView(int position, View dragView, ViewGroup container) {
        View result = null;

        if (mLinkedAdapter != null) {
            // The linked adapter must also implement OverlaySectionDragView.OverlaySectionDrag, or
            // this cast throws.
            OverlaySectionDragView.OverlaySectionDrag useLinkedObj = (OverlaySectionDragView.OverlaySectionDrag) mLinkedAdapter;

            if (useLinkedObj == null)
                return null;

            // get all the values
            int mapKey = mSectionHeaderPositions.get(position);

            if (mListItemArray.size() <= mapKey) {
                return null;
            }

            ListItem listItem = mListItemArray.get(mapKey);

            if (listItem.type == ListItem.TYPE_HEADER) {
                HeaderItem header = (HeaderItem) listItem;

                // get back to the parent
                int firstObjectLinkedAdapterPosition = header.firstObjectLinkedAdapterPosition;
                result = useLinkedObj.getSidebarPopUpView(firstObjectLinkedAdapterPosition, dragView, container);
            }
        }

        return result;
    }

    /**
     * The linked adapter must implement SectionListView.VerticalScrollBarOffset, or this cast
     * throws.
     */
    public int getVerticalScrollBarOffset() {
        return mLinkedAdapter != null
                ? ((SectionListView.VerticalScrollBarOffset) mLinkedAdapter).getVerticalScrollBarOffset() : 0;
    }

    public class ListItem {
        /**
         * This view type value is to be reserved for linked adapter objects, in order
         * for our view recycling to work.
         */
        public static final int TYPE_OBJECT = 1;
        /**
         * This view type value is to be reserved for section headers, in order
         * for our view recycling to work.
         */
        public static final int TYPE_HEADER = 0;
        public int type;
    }

    /**
     * A ListItem subclass that specifically represents headers.
     */
    class HeaderItem extends ListItem {
        /**
         * When you establish a HeaderItem, you will be attaching it to a
         * sectioned item, so for the cases where you add it, you can record and
         * retrieve the linked adapter position of that object with this
         * variable.
         */
        public int firstObjectLinkedAdapterPosition;

        public HeaderItem(int firstObjectLinkedAdapterPosition) {
            super();
            this.type = TYPE_HEADER;
            this.firstObjectLinkedAdapterPosition = firstObjectLinkedAdapterPosition;
        }

    }

    /**
     * A ListItem subclass that specifically represents an object.
     */
    class ObjectItem extends ListItem {
        private HeaderItem mHeaderItem;

        public int linkedAdapterPosition;

        /**
         * Every object keeps the header of its section so the pinned header can be resolved from
         * any visible row.
         */
        public ObjectItem(int linkedAdapterPosition, HeaderItem mHeaderItem) {
            super();
            this.type = TYPE_OBJECT;
            this.linkedAdapterPosition = linkedAdapterPosition;
            this.mHeaderItem = mHeaderItem;
        }

        public HeaderItem getHeaderItem() {
            return mHeaderItem;
        }

    }
}
