/*
 * Image view for a post photo whose measured height follows the photo's shape. loadPostPhoto
 * records the post's photo height and portrait sizing, requests layout and starts the load.
 * onMeasure then combines those values with the drawable to fix the height.
 */
package com.zallenex.schoolsapp.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.utils.U;
import com.squareup.picasso.Picasso;

/**
 * Post image
 */
public class PostImageView extends ViewPhotoImageView {

    private static final String TAG = PostImageView.class.getSimpleName();
    public static final float PHOTO_WIDTH = 640.0f;
    private int photoHeight;
    private boolean square;
    private int maxWidth;
    public PostImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            //measure width
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();

            if (maxWidth > 0) {
                // A positive maxWidth overrides the parent's width with an exact size.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            }

            int width = MeasureSpec.getSize(widthMeasureSpec);
            float ratio = width / (float) intrinsicWidth;

            // Height comes from the drawable's aspect ratio: width 1080 with a 640x480 drawable
            // gives ratio 1.6875 and height 810, and square reuses the width spec instead.
            if (intrinsicWidth >= 0 && intrinsicHeight >= 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (ratio * intrinsicHeight), MeasureSpec.EXACTLY);
                if (square) heightMeasureSpec = widthMeasureSpec;

            } else {
                int height;
                if (photoHeight > 0) {
                    // Without an intrinsic size, the post's photo height is scaled from the 640px
                    // reference width: width 1080 with photoHeight 320 gives 540. Otherwise the
                    // height is half the width.
                    height = (int) (width / PHOTO_WIDTH * photoHeight);
                } else {
                    height = width / 2;
                }
                heightMeasureSpec = square ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void loadPostPhoto(Post post, Picasso picasso, boolean showPostDetails) {
        if (post != null && StringHelper.isValid(post.getPhotoUrl())) {
            if (picasso != null) {
                photoHeight = post.getPhotoHeight();
                // Portrait photos are made square under CENTER_CROP, or capped at 250 times
                // U.getDP under any other scale type; a maxWidth of 0 means no cap.
                square = post.isPortrait() && getScaleType() == ScaleType.CENTER_CROP;
                maxWidth = post.isPortrait() && getScaleType() != ScaleType.CENTER_CROP ? (int) (250 * U.getDP((Activity) getContext())) : 0;
                requestLayout();
                load(post.getPhotoUrl());
            }
        }

    }

}
