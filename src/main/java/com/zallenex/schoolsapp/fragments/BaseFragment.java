/*
 * Gives fragments a title hook that is pushed to the host activity on every resume.
 */
package com.zallenex.schoolsapp.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zallenex.schoolsapp.utils.StringHelper;

public class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    public void updateTitle() {
        Activity activity = getActivity();
        CharSequence title = getTitle();
        // Skipped when the fragment is detached or when StringHelper.isValid rejects the title.
        if(activity != null && StringHelper.isValid(title)) {
            activity.setTitle(title);
        }
    }

    public CharSequence getTitle() {
        return "";
    }
}
