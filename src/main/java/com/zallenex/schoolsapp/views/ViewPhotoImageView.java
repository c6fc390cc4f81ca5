/*
 * An ImageView that opens ViewPhotoActivity for its current photo URL when tapped, with a hook for
 * subclasses to add Intent extras. load records the URL and hands it to Picasso with a
 * placeholder.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.ViewPhotoActivity;
import com.squareup.picasso.Picasso;

public class ViewPhotoImageView extends ImageView {

    String photoUrl;
    /**
     * Read by load, so set it before calling load for it to apply.
     */
    private int placeHolderResId = R.color.placeholder;

    public ViewPhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableViewPhoto(true);
    }

    public void load(String profilePhotoUrl) {
        setPhotoUrl(profilePhotoUrl);
        Picasso.with(getContext()).load(profilePhotoUrl).placeholder(placeHolderResId).into(this);
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void enableViewPhoto(boolean enable) {
        // photoUrl is read at click time, so a later setPhotoUrl changes which photo opens.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getContext(), ViewPhotoActivity.class);
                in.putExtra(ViewPhotoActivity.KEY_PHOTO_URL, photoUrl);
                addExtrasToViewPhotoIntent(in);
                getContext().startActivity(in);
            }
        });
        setClickable(enable);
    }

    public void setPlaceHolderResId(int placeHolderResId) {
        this.placeHolderResId = placeHolderResId;
    }

    /**
     * Empty here; subclasses override it to add values to the Intent before the activity starts.
     */
    public void addExtrasToViewPhotoIntent(Intent in) {
    }
}
