/*
 * A RecyclerView that shows filter sections as an accordion. Each TitleItem owns its option rows
 * and its current selection. The adapter keeps one flat list in which an open section's options
 * sit directly after its title, and at most one section is open at a time. Tapping an option
 * stores it as its title's selection and closes the section. getSelectedFilters collects the
 * selection of every title.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.models.filters.Filter;
import com.zallenex.schoolsapp.models.filters.FilterList;

import java.util.ArrayList;
import java.util.List;

public class SelectFiltersView extends RecyclerView {

    private FilterSectionAdapter adapter;

    public SelectFiltersView(Context context, AttributeSet attrs) {
        super(context, attrs);

        adapter = new FilterSectionAdapter();

        setLayoutManager(new LinearLayoutManager(context));
        addItemDecoration(new DividerDecoration());
        setAdapter(adapter);
    }

    /**
     * Replaces all rows. Only titles are added, so every section starts closed.
     */
    public void setFilterSections(List<TitleItem> filterSections) {
        adapter.clear();
        for(TitleItem titleItem : filterSections) {
            adapter.addItem(titleItem);
        }
    }

    /**
     * viewType also serves as the adapter's view type, so it chooses both the layout and the
     * holder class.
     */
    static class Item {
        static final int VIEW_TYPE_TITLE = 0;
        static final int VIEW_TYPE_OPTION = 1;

        String value;
        int viewType;

        public Item(String value, int viewType) {
            this.value = value;
            this.viewType = viewType;
        }
    }

    public static class OptionItem extends Item {

        TitleItem titleItem;
        Filter filter;

        public OptionItem(TitleItem titleItem, Filter filter) {
            super(filter.getDisplayTitle(), VIEW_TYPE_OPTION);
            this.titleItem = titleItem;
            this.filter = filter;
        }

        public void markAsSelection() {
            // Choosing a non-filterable option clears the selection, so getSelectedFilters leaves
            // that section out.
            titleItem.setSelectedOption(filter.isFilterable() ? filter : null);
        }
    }

    public static class TitleItem extends Item {
        Filter selection;
        List<OptionItem> options;

        public interface OnTitleItemClickListener {
            void onClick(TitleItem titleItem);
        }
        /**
         * When set, tapping the title calls this listener instead of opening or closing the
         * section, and the arrow is turned to 270 degrees.
         */
        OnTitleItemClickListener onTitleItemClickListener;

        public TitleItem(String value, Filter selection) {
            super(value, VIEW_TYPE_TITLE);
            options = new ArrayList<>();
            this.selection = selection;
        }

        public TitleItem(String value, Filter selection, OnTitleItemClickListener listener) {
            this(value, selection);
            onTitleItemClickListener = listener;
        }

        public TitleItem(String title, Filter selection, FilterList options) {
            this(title, selection);

            this.options.clear();
            for(Filter filter : options) {
                // Each option is built with this title as its parent, so selecting it can write
                // back to this title.
                this.options.add(new OptionItem(this, filter));
            }
        }

        public void setSelectedOption(Filter filter) {
            selection = filter;
        }
    }

    class FilterSectionAdapter extends Adapter<FilterSectionAdapter.BaseViewHolder> {

        /**
         * Holds the flat rows; the options of the open section follow their title with no gap.
         */
        List<Item> items;
        /**
         * Holds the one open section, or null when all sections are closed.
         */
        TitleItem expandedTitleItem;

        private FilterSectionAdapter() {
            items = new ArrayList<>();
        }

        public void addItem(Item item) {
            items.add(item);
            notifyDataSetChanged();
        }

        public void clear() {
            items.clear();
            expandedTitleItem = null;
            notifyDataSetChanged();
        }

        final void closeSection(TitleItem titleItem) {
            expandedTitleItem = null;
            // The title is redrawn first so its arrow rotates back. The range removed is
            // titleItemPosition + 1 up to the number of options, which is only correct while those
            // options follow the title directly.
            int titleItemPosition = items.indexOf(titleItem);
            notifyItemChanged(titleItemPosition);
            items.removeAll(titleItem.options);
            notifyItemRangeRemoved(titleItemPosition + 1, titleItem.options.size());
        }

        final void openSection(TitleItem titleItem) {
            expandedTitleItem = titleItem;
            int titleItemPosition = items.indexOf(titleItem);
            notifyItemChanged(titleItemPosition);
            // For example, a title at position 2 with 3 options puts them at rows 3, 4 and 5.
            items.addAll(titleItemPosition + 1, titleItem.options);
            notifyItemRangeInserted(titleItemPosition + 1, titleItem.options.size());
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder;
            if(viewType == Item.VIEW_TYPE_TITLE) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.filters_title_view, parent, false);
                viewHolder = new TitleViewHolder(view);
            }
            else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.filters_option_view, parent, false);
                viewHolder = new OptionViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.bindView(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).viewType;
        }

        public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View itemView) {
                super(itemView);
            }

            public abstract void bindView(int pos);
        }

        class TitleViewHolder extends BaseViewHolder {

            private TextView titleTextView;
            private TextView selectionTextView;
            private View expandImageView;

            public TitleViewHolder(View itemView) {
                super(itemView);

                titleTextView = (TextView) itemView.findViewById(R.id.title);
                selectionTextView = (TextView) itemView.findViewById(R.id.option_selected);
                expandImageView = itemView.findViewById(R.id.expand_image_view);
            }

            @Override
            public void bindView(int pos) {
                final TitleItem item = (TitleItem) items.get(pos);
                titleTextView.setText(item.value);
                selectionTextView.setText(item.selection == null ? "" : item.selection.getDisplayTitle());
                // The arrow is at 0 degrees when closed and 180 when open; 270 replaces both when
                // the title has its own listener.
                int rotationAngle = expandedTitleItem == item ? 180 : 0;
                rotationAngle = item.onTitleItemClickListener != null ? 270 : rotationAngle;
                expandImageView.setRotation(rotationAngle);

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // When no listener is set, this call throws, and the catch below does
                            // the toggling.
                            item.onTitleItemClickListener.onClick(item);
                        }
                        catch(NullPointerException npe) {
                            // no click listener: toggle the section open/closed
                            TitleItem previouslyExpanded = expandedTitleItem;
                            if(previouslyExpanded != null) {
                                // The open section is closed first, so if it lies above this
                                // title, openSection finds this title's position after the removed
                                // rows have shifted it.
                                closeSection(previouslyExpanded);
                            }
                            // Tapping the section that is already open only closes it.
                            if(previouslyExpanded != item) {
                                openSection(item);
                            }
                        }
                    }
                });
            }
        }

        class OptionViewHolder extends BaseViewHolder {

            private TextView textView;

            public OptionViewHolder(View itemView) {
                super(itemView);
                // The option layout's root view must be a TextView, or this cast throws.
                textView = (TextView) itemView;
            }

            @Override
            public void bindView(int pos) {
                final OptionItem item = (OptionItem) items.get(pos);
                textView.setText(item.value);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.markAsSelection();
                        // The title row is redrawn so it shows the new selection. closeSection
                        // then removes the options.
                        notifyItemChanged(items.indexOf(item.titleItem));
                        closeSection(item.titleItem);
                    }
                });
            }
        }
    }

    public FilterList getSelectedFilters() {
        FilterList filters = new FilterList();
        // The loop walks the flat list, so the options of an open section are visited too; the
        // failing cast skips them. Filters come out in section order.
        for(Item item : adapter.items) {
            try {
                TitleItem titleItem = (TitleItem) item;
                if(titleItem.selection != null) {
                    filters.add(titleItem.selection);
                }
            }
            catch(Exception ex) {
                // option rows are not title items; skip them
            }
        }
        return filters;
    }

    public void clearSelectedFilters() {
        for(Item item : adapter.items) {
            try {
                TitleItem titleItem = (TitleItem) item;
                titleItem.setSelectedOption(null);
            }
            catch(Exception ex) {
                // option rows are not title items; skip them
            }
        }
        // Every row is redrawn, so each title's selection text becomes empty.
        adapter.notifyDataSetChanged();
    }
}
