/*
 * Shows a circular avatar for a user or a group, with badges and outlines drawn by a chain of
 * Decorator objects. load picks a chain from the user's staff or rank data and fetches the photo
 * through PicassoHelper, cropped to a width-by-width circle. loadGroup instead shows a colored
 * circle with a count. The decorator also adjusts the measured height, so a badge can extend below
 * the square image. Taps are reported to a context that implements OnUserClickListener.
 */
package com.zallenex.schoolsapp.views.avatar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.ViewPhotoActivity;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.interfaces.OnUserClickListener;
import com.zallenex.schoolsapp.utils.CircleTransformation;
import com.zallenex.schoolsapp.utils.PicassoHelper;
import com.zallenex.schoolsapp.utils.TypefaceHelper;
import com.zallenex.schoolsapp.utils.UserInfo;
import com.zallenex.schoolsapp.views.ViewPhotoImageView;

public class AvatarImageView extends ViewPhotoImageView {

    private Decorator decorator = new Decorator();
    protected User user;
    private boolean deferLoadImage;
    private int[] groupMessageColors = new int[]{
            R.color.yellow, R.color.green, R.color.red, R.color.purple, R.color.orange, R.color.blue, R.color.black_50
    };

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        // Replaces the photo-viewing click set by ViewPhotoImageView; the view stays disabled
        // until load sets a non-null user.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyAvatarClicked(getContext(), user);
            }
        });
        setEnabled(false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, decorator.onMeasureHeight(heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Finishes a load that loadImage postponed because the view had no size yet.
        if (deferLoadImage) {
            deferLoadImage = false;
            loadImage();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null)
            drawable.setBounds(0, 0, getWidth(), getWidth());
        super.onDraw(canvas);
        decorator.onDraw(canvas, this);
    }


    public static void notifyAvatarClicked(Context context, User user) {
        // Does nothing unless the context itself implements OnUserClickListener.
        if (context != null && user != null && context instanceof OnUserClickListener) {
            ((OnUserClickListener) context).onUserClick(user);
        }
    }

    public void loadGroup(long groupId, int size) {
        this.user = null;
        // Runs after user is cleared, so the view is disabled for groups.
        initForNewAvatar();
        decorator = new GroupDecorator(new Decorator(), getGroupMessageColor(groupId), size, TypefaceHelper.getLightFont(getContext()));
    }

    public void load(User user) {
        this.user = user;
        initForNewAvatar();
        decorator = getDecorator(user);
        loadImage();
    }

    private void initForNewAvatar() {
        setEnabled(user != null);
        setImageBitmap(null);
    }

    private Decorator getDecorator(User user) {
        Decorator decorator = new Decorator();
        if (user != null) {
            if (user.hasStaffProfile()) {
                int staffColor = getStaffColor();
                decorator = new OutlineDecorator(decorator, staffColor);
                decorator = new StaffBadgeDecorator(decorator, staffColor, TypefaceHelper.getRegularFont(getContext()));
            } else if (getCurrentUser().isAdministrator() && user.hasEIRank()) {
                int colorGroup = getEiRankGroupColor();
                decorator = new OutlineDecorator(decorator, colorGroup);
                decorator = new EIRankDecorator(decorator, user.getEIRank(), colorGroup, TypefaceHelper.getBoldFont(getContext()));
            }
        }
        return decorator;
    }

    private void loadImage() {
        String userProfilePhoto = (user == null) ? null : user.getProfilePhotoUrl();

        // resize needs real dimensions, so before layout the load is flagged and retried from
        // onLayout.
        if (getWidth() == 0 || getHeight() == 0) {
            deferLoadImage = true;
        } else {
            PicassoHelper.loadWithExpiration(getContext(), userProfilePhoto)
                    .transform(new CircleTransformation())
                    .resize(getWidth(), getWidth())
                    .placeholder(R.drawable.circle_placeholder)
                    .centerCrop()
                    .into(this);
        }
        // Recorded even when the image load is deferred.
        setPhotoUrl(userProfilePhoto);
    }

    private User getCurrentUser() {
        return UserInfo.getInstance(getContext()).getUserProfile();
    }

    private int getStaffColor() {
        return getResources().getColor(R.color.staff_halo);
    }

    private int getEiRankGroupColor() {
        // Rank groups other than 1, 2 and 3 leave 0, a fully transparent color int, so the outline
        // and the badge circle are drawn invisibly.
        int colorGroup = 0;
        switch (user.getEiRankGroup()) {
            case 1:
                colorGroup = getResources().getColor(R.color.ei_group_1);
                break;
            case 2:
                colorGroup = getResources().getColor(R.color.ei_group_2);
                break;
            case 3:
                colorGroup = getResources().getColor(R.color.ei_group_3);
                break;
        }
        return colorGroup;
    }

    private int getGroupMessageColor(long groupId) {
        // A groupId that casts to a negative int takes the color of its remainder's magnitude.
        return getResources().getColor(groupMessageColors[Math.abs(((int) groupId) % groupMessageColors.length)]);
    }

    @Override
    public void addExtrasToViewPhotoIntent(Intent in) {
        // Tells the photo screen whether this avatar belongs to the signed-in user.
        in.putExtra(ViewPhotoActivity.KEY_SHOW_EDIT_PROFILE_PHOTO, user.isCurrentUser(getCurrentUser()));
    }
}
