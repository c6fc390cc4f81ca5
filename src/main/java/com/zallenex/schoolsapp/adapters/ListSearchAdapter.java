/*
 * Feeds a searchable sectioned list. Rows come from ListSearchViewHolder through the class-based
 * constructor. The extra callbacks give the section list its section keys, header text, sidebar
 * drag pop-up and scroll bar offset. Both the header and the pop-up show the header value of the
 * item at the given position.
 */
package com.zallenex.schoolsapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.interfaces.ListSearchable;
import com.zallenex.schoolsapp.utils.U;
import com.zallenex.schoolsapp.viewholders.ListSearchViewHolder;
import com.zallenex.schoolsapp.views.pinnedheaderadapter.android.widget.OverlaySectionDragView;
import com.zallenex.schoolsapp.views.pinnedheaderadapter.android.widget.SectionAdapter;
import com.zallenex.schoolsapp.views.pinnedheaderadapter.android.widget.SectionListView;

import java.util.List;

public class ListSearchAdapter extends ArrayViewHolderAdapter<ListSearchable> implements OverlaySectionDragView.OverlaySectionDrag, SectionAdapter.SectionHeader, SectionListView.VerticalScrollBarOffset {

    public ListSearchAdapter(Context context, List<ListSearchable> listSearchables) {
        super(context, ListSearchViewHolder.class);

        // A null list just gives an empty adapter.
        if (listSearchables != null) {
            addAll(listSearchables);
        }
    }

    @Override
    public long getKey(int position) {
        // The item's own section key is returned unchanged for its position.
        return getItem(position).getSectionKey();
    }

    @Override
    public View bindSectionHeaderView(int position, View convertView) {
        // Unlike the pop-up below, this expects a non-null view that already holds the header text
        // view; it never inflates one.
        TextView textView = (TextView)convertView.findViewById(R.id.list_search_header_text);
        textView.setText(getItem(position).getHeaderValue());
        return convertView;
    }

    @Override
    public int getPinnedHeaderBumpFadeColor() {
        return Color.WHITE;
    }

    @Override
    public View getSidebarPopUpView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only for the first pop-up; later calls reuse the view and only reset its
            // text.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_search_drag_pop_up, parent, false);
        }

        TextView textView = (TextView)convertView.findViewById(R.id.list_search_drag_pop_up_text);
        textView.setText(getItem(position).getHeaderValue());

        return convertView;
    }

    @Override
    public int getVerticalScrollBarOffset() {
        // Ten times U.getDP, truncated to int: a value of 1.5 gives 15.
        return (int)(U.getDP(getContext()) * 10);
    }
}
