/*
 * Shows a school's name and loads its logo from a URL with Picasso into the list_item_school
 * layout.
 */
package com.zallenex.schoolsapp.viewholders;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.School;

public class SchoolViewHolder extends BaseViewHolder<School> {
    private ImageView schoolLogo;
    private TextView schoolName;

    public SchoolViewHolder(Context context) {
        super(context, R.layout.list_item_school);
    }

    @Override
    protected void updateView(ViewGroup parent) {
        schoolName.setText(object.getName());

        // The placeholder color shows until the logo loads. When the holder is reused, Picasso
        // replaces an earlier request for the same ImageView.
        getImageLoader().load(object.getLogoUrl())
                        .placeholder(R.color.placeholder)
                        .into(schoolLogo);
    }

    @Override
    public void bindView() {
        schoolLogo = findViewById(R.id.school_logo);
        schoolName = findViewById(R.id.school_name);
    }
}
