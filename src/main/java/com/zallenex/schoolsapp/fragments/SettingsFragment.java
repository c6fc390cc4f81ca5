/*
 * Builds the settings screen as an ordered list of Preferences for BasePreferenceFragment to show,
 * each row opening another screen through its own Intent. On creation it also asks the private API
 * for the settings and delivery preference lists, and PersistableCallback handles each response.
 */
package com.zallenex.schoolsapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.activities.MySchoolsActivity;
import com.zallenex.schoolsapp.activities.SettingsActivity;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.PersistableCallback;
import com.zallenex.schoolsapp.api.models.settings.DeliveryPreferenceList;
import com.zallenex.schoolsapp.api.models.settings.SettingList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The settings screen: notification settings, account, my schools and terms of service.
 */
public class SettingsFragment extends BasePreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// NotificationSettingsFragment builds its rows from the saved lists, so they are fetched
		// and saved here, before it opens.
		ApiProvider.getPrivateApi().getSettings(new HashMap(), new PersistableCallback<SettingList>(getActivity()));
		ApiProvider.getPrivateApi().getDeliveryPreferences(new PersistableCallback<DeliveryPreferenceList>(getActivity()));
	}

	@Override
	public List<Preference> getPreferenceList() {
		// Rows appear in the order they are added: notifications, account, my schools, terms of
		// service.
		List<Preference> preferenceList = new ArrayList<>();

		Intent notifications = getIntent(SettingsActivity.class);
		// SettingsActivity takes the fragment by its class name string, while the
		// LaunchFragmentActivity intents below pass the Class itself under key_fragment_class.
		notifications.putExtra(SettingsActivity.FRAGMENT_CLASS_NAME, NotificationSettingsFragment.class.getName());
		// Each row gets a string key, a title resource and the intent it opens.
		preferenceList.add(getPreference("notifications", R.string.notifications, notifications));

		Intent account = getIntent(LaunchFragmentActivity.class);
		account.putExtra("key_fragment_class", AccountFragment.class);
		preferenceList.add(getPreference("account", R.string.account, account));

		Intent mySchools = getIntent(MySchoolsActivity.class);
		mySchools.putExtra(MySchoolsActivity.LAUNCH_PARAMS, true);
		preferenceList.add(getPreference("my_schools", R.string.my_schools, mySchools));

		Intent terms = getIntent(LaunchFragmentActivity.class);
		terms.putExtra("key_fragment_class", DisplayTermsOfServiceFragment.class);
		// The terms screen is opened with KEY_HIDE_BUTTONS set to true.
		terms.putExtra(DisplayTermsOfServiceFragment.KEY_HIDE_BUTTONS, true);
		preferenceList.add(getPreference("terms_of_service", R.string.terms_of_service, terms));

		return preferenceList;
	}
}
