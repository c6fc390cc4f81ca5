package com.zallenex.schoolsapp.viewholders.student_directory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.models.student_directory.SimilarStudents;
import com.zallenex.schoolsapp.viewholders.BaseViewHolder;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link SimilarStudents} holder view.
 */
public class SimilarStudentsViewHolder extends BaseViewHolder<SimilarStudents> {

    public TextView titleTextView;
    public TextView subtitleTextView;
    public ImageView iconImageView;
    public List<AvatarImageView> avatarImageViews;

    public SimilarStudentsViewHolder(Context context) {
        super(context, R.layout.list_item_similar_students);
    }

    /**
     * Update similar students view
     */
    @Override
    public void updateView(ViewGroup parent) {
        // updateView assumes bindView has already filled these fields; it throws a
        // NullPointerException if bindView has not run.
        titleTextView.setText(object.getTitle());
        subtitleTextView.setText(object.getSubtitle());
        iconImageView.setImageResource(object.getIconResId());

        // Avatars past the group's students are hidden and cleared, so a recycled item shows none
        // of its old students; students past the fourth are left out.
        for (int i = 0; i < avatarImageViews.size(); i++) {
            avatarImageViews.get(i).setVisibility(i < object.size() ? View.VISIBLE : View.INVISIBLE);
            avatarImageViews.get(i).load(i < object.size() ? object.get(i) : null);
        }
    }

    /** Looks up the title, subtitle, icon and the four avatar views. */
    @Override
    public void bindView() {
        titleTextView = (TextView) findViewById(R.id.list_item_similar_students_title);
        subtitleTextView = (TextView) findViewById(R.id.list_item_similar_students_subtitle);
        iconImageView = (ImageView) findViewById(R.id.list_item_similar_students_icon);
        // List order matches avatar ids 1 to 4, which is the index order updateView loads students
        // into.
        avatarImageViews = new ArrayList<>();
        avatarImageViews.add((AvatarImageView) findViewById(R.id.list_item_similar_students_avatar_1));
        avatarImageViews.add((AvatarImageView) findViewById(R.id.list_item_similar_students_avatar_2));
        avatarImageViews.add((AvatarImageView) findViewById(R.id.list_item_similar_students_avatar_3));
        avatarImageViews.add((AvatarImageView) findViewById(R.id.list_item_similar_students_avatar_4));
    }
}
