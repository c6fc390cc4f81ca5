/*
 * Shows one school from a user account as a list row. bindView looks up the logo and name views in
 * the school row layout, and updateView fills them from the bound account's school, loading the
 * logo through the holder's image loader. updateView relies on bindView having set both fields
 * first.
 */
package com.zallenex.schoolsapp.viewholders;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.user.UserAccount;

public class UserAccountViewHolder extends BaseViewHolder<UserAccount> {

    private ImageView schoolLogo;
    private TextView schoolName;

    public UserAccountViewHolder(Context context) {
        super(context, R.layout.list_item_school);
    }

    @Override
    protected void updateView(ViewGroup parent) {
        schoolName.setText(object.getSchool().getName());
        // The placeholder colour fills the logo view until the image at the school's logo URL has
        // loaded.
        getImageLoader()
                .load(object.getSchool().getLogoUrl())
                .placeholder(R.color.placeholder)
                .into(schoolLogo);
    }

    @Override
    public void bindView() {
        schoolLogo = (ImageView) findViewById(R.id.school_logo);
        schoolName = (TextView) findViewById(R.id.school_name);
    }
}
