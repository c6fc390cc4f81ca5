/*
 * Shows the text of a ListSearchable item in one TextView of the list_item_list_search layout.
 */
package com.zallenex.schoolsapp.viewholders;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.interfaces.ListSearchable;

public class ListSearchViewHolder extends BaseViewHolder<ListSearchable> {

    private TextView contentTextView;

    public ListSearchViewHolder(Context context) {
        super(context, R.layout.list_item_list_search);
    }

    @Override
    public void bindView() {
        contentTextView = findViewById(R.id.list_search_content_text);
    }

    @Override
    protected void updateView(ViewGroup parent) {
        // Whatever getContentValue returns is shown as is.
        contentTextView.setText(object.getContentValue());
    }
}
