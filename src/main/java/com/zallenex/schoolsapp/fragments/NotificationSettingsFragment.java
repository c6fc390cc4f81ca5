/*
 * Builds the notification settings screen as one flat list of preferences. The list holds a header
 * with vibrate and sound checkboxes, then an optional announcements header and row, then a header
 * followed by one row per complete setting pair from the "when_someone" and "meetup" categories.
 * getPreferenceList loads the delivery preferences and the setting list into fields while
 * building, and onPause writes both back. onPause therefore depends on getPreferenceList having
 * run first.
 */
package com.zallenex.schoolsapp.fragments;

import android.preference.Preference;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.DeliveryPreference;
import com.zallenex.schoolsapp.api.models.InboxInfo;
import com.zallenex.schoolsapp.api.models.settings.DeliveryPreferenceList;
import com.zallenex.schoolsapp.api.models.settings.Setting;
import com.zallenex.schoolsapp.api.models.settings.SettingList;
import com.zallenex.schoolsapp.utils.PreferenceHelper;
import com.zallenex.schoolsapp.views.settings.DeliveryPreferenceEmailPushPreference;
import com.zallenex.schoolsapp.views.settings.SettingEmailPushPreference;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingsFragment extends BasePreferenceFragment {

    /**
     * Assigned in getPreferenceList and saved in onPause; the setting rows are built from its
     * Setting objects.
     */
    private SettingList settings;
    private DeliveryPreferenceList deliveryPreferences;

    @Override
    public void onPause() {
        super.onPause();
        // Both lists are written back on every pause, whether or not any row changed.
        settings.save(getActivity());
        deliveryPreferences.save(getActivity());
    }

    @Override
    public List<Preference> getPreferenceList() {
        // Points this screen's preference storage at the school-specific preferences file, so the
        // vibrate_preference and sound_preference values are kept per school rather than in the
        // default file.
        getPreferenceManager().setSharedPreferencesName(PreferenceHelper.getSchoolSpecificPreferences(getActivity()).getPreferencesName());

        List<Preference> preferenceList = new ArrayList<>();

        preferenceList.add(getPreferenceCategory(R.string.incoming_notification));
        preferenceList.add(getVibrateEnablePreference());
        preferenceList.add(getSoundEnablePreference());

        deliveryPreferences = DeliveryPreferenceList.load(getActivity());
        // The announcements category is added only when the inbox has announcements and an
        // announcement delivery preference exists; otherwise neither the header nor the row appears.
        if (InboxInfo.load(getActivity()).hasAnnouncements()) {
            DeliveryPreference deliveryPreference = deliveryPreferences.findByKind(DeliveryPreference.KIND_ANNOUNCEMENT);
            if (deliveryPreference != null) {
                preferenceList.add(getPreferenceCategory(R.string.preference_category_announcements));
                preferenceList.add(new DeliveryPreferenceEmailPushPreference(getActivity(), deliveryPreference));
            }
        }

        // addPreferencesForOptionCategory reads this field, so it must be loaded before the two
        // calls below.
        settings = SettingList.load(getActivity());

        preferenceList.add(getPreferenceCategory(R.string.someone_interacts_with_you));
        // Both categories share the one header above, and their rows follow in this order.
        addPreferencesForOptionCategory(preferenceList, "when_someone");
        addPreferencesForOptionCategory(preferenceList, "meetup");


        return preferenceList;
    }

    private void addPreferencesForOptionCategory(List<Preference> preferenceList, String category) {
        List<Setting[]> settingPairs = settings.getSettingsForCategory(category);

        if (settingPairs != null) {
            for (Setting[] settingPair : settingPairs) {
                // Both halves of a pair go into a single row, so a pair missing either half is
                // skipped rather than shown partly filled.
                if (settingPair[0] != null && settingPair[1] != null) {
                    preferenceList.add(new SettingEmailPushPreference(getActivity(), settingPair[0], settingPair[1]));
                }
            }
        }
    }

    private Preference getVibrateEnablePreference() {
        Preference vibrateEnable = getCheckboxPreference("vibrate_preference", getString(R.string.vibrate));
        // The default applies only while no value is stored under the key, so vibration starts out
        // enabled.
        vibrateEnable.setDefaultValue(true);
        return vibrateEnable;
    }

    private Preference getSoundEnablePreference() {
        Preference soundEnable = getCheckboxPreference("sound_preference", getString(R.string.sound));
        soundEnable.setDefaultValue(true);
        return soundEnable;
    }

}
