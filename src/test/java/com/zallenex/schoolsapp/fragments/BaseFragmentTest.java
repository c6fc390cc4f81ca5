package com.zallenex.schoolsapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    public static class TitledFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getActivity());
            view.setText(getArguments().getString("text"));
            return view;
        }

        @Override
        public CharSequence getTitle() {
            return getArguments().getString("text");
        }
    }

    @Test
    public void addedFragmentShowsItsViewAndSetsTheTitleOnResume() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TitledFragment fragment = new TitledFragment();
        Bundle args = new Bundle();
        args.putString("text", "Directory");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        ShadowLooper.idleMainLooper();

        assertNotNull(fragment.getView());
        assertEquals("Directory", ((TextView) fragment.getView()).getText().toString());
        assertEquals("Directory", activity.getTitle().toString());
    }
}
