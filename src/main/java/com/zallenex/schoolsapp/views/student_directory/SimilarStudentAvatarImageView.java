/*
 * Avatar image view that uses its width spec for both dimensions when it is measured.
 */
package com.zallenex.schoolsapp.views.student_directory;

import android.content.Context;
import android.util.AttributeSet;

import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

public class SimilarStudentAvatarImageView extends AvatarImageView {
    public SimilarStudentAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Height follows width so the avatar stays square
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an exact width of 120px yields an exact 120px height, whatever the parent
        // offered for height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
