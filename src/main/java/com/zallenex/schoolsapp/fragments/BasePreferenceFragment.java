/*
 * Builds a settings screen in code. Once the view exists, it loads a base XML preference layout,
 * appends whatever preferences the subclass returns from getPreferenceList, then calls a hook so
 * the subclass can adjust the screen. Helper factories create categories, checkbox entries and
 * plain entries that launch an activity when tapped, each stored persistently under its key.
 * userInfo is fetched before the list is requested, so subclasses can read it inside
 * getPreferenceList.
 */
package com.zallenex.schoolsapp.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.utils.UserInfo;

import java.util.List;

public abstract class BasePreferenceFragment extends PreferenceFragment {
	protected UserInfo userInfo;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		userInfo = UserInfo.getInstance(getActivity());
		// The XML entries come first, and the subclass's items are appended after them.
		addPreferencesFromResource(R.xml.base_preference_fragment);
		populatePreferenceScreen(getPreferenceScreen());
	}

	/**
	 * A null screen skips both the additions and the hook; a null list still runs the hook.
	 */
	private void populatePreferenceScreen(PreferenceScreen screen) {
		if (screen != null) {
			List<Preference> preferences = getPreferenceList();
			if (preferences != null) {
				for (Preference pref : preferences) {
					screen.addPreference(pref);
				}
			}
			onPreferenceScreenPopulated();
		}
	}

	/** Use this method to do any extra actions on the {@link android.preference.PreferenceScreen} object. */
	public void onPreferenceScreenPopulated() {
	}

	/** Override this method to populate a custom PreferenceScreen. */
	public abstract List<Preference> getPreferenceList();

	protected PreferenceCategory getPreferenceCategory(int titleResId) {
		PreferenceCategory preferenceCategory = new PreferenceCategory(getActivity());
		preferenceCategory.setTitle(titleResId);
		return preferenceCategory;
	}

	/**
	 * Resolves the title through the activity, so the fragment has to be attached.
	 */
	private Preference setPreferenceAttr(Preference pref, String key, int titleResId, String summary) {
		return setPreferenceAttr(pref, key, getActivity().getString(titleResId), summary);
	}

	private Preference setPreferenceAttr(Preference pref, String key, String title, String summary) {
		if (pref != null) {
			pref.setKey(key);
			pref.setTitle(title);
			pref.setSummary(summary);
			// Persistent entries save their value to shared preferences under the given key.
			pref.setPersistent(true);
		}
		return pref;
	}

	protected Preference getCheckboxPreference(String key, String title) {
		return setPreferenceAttr(new CheckBoxPreference(getActivity()), key, title, null);
	}

	protected Preference getPreference(String key, int titleResId, Intent intent) {
		return getPreference(key, titleResId, null, intent);
	}

	protected Preference getPreference(String key, int titleResId, String summary, Intent intent) {
		Preference pref = setPreferenceAttr(new Preference(getActivity()), key, titleResId, summary);
		pref.setIntent(intent);
		// When an intent is present, the listener starts it and returns true to mark the click
		// handled; without one it returns false.
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (preference.getIntent() != null) {
					getActivity().startActivity(preference.getIntent());
					return true;
				}
				return false;
			}
		});
		return pref;
	}

	/**
	 * Builds an explicit intent for an activity class in this app's own package, using the class's
	 * fully qualified name from getName.
	 */
	protected Intent getIntent(Class activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setComponent(new ComponentName(getActivity().getPackageName(), activity.getName()));
		return intent;
	}
}
