/*
 * List of Setting entries that can be grouped by option category into pairs ordered by sort index.
 * The list is stored as JSON under a school-specific preference key through save, and load returns
 * an empty list when nothing parses.
 */
package com.zallenex.schoolsapp.api.models.settings;

import android.content.Context;

import com.zallenex.schoolsapp.interfaces.Persistable;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SettingList extends ArrayList<Setting> implements Persistable {
    /**
     * For settings in the category, each sort index maps to a two-slot array: slot 0 for
     * non-mobile and slot 1 for mobile. The TreeMap orders groups by ascending index. Example:
     * A(index 3, mobile), B(1, non-mobile), C(3, non-mobile) gives [[B, null], [C, A]]. A missing
     * kind leaves a null slot, and a later setting of the same kind and index overwrites the
     * earlier one.
     */
    public List<Setting[]> getSettingsForCategory(String category) {
        Map<Integer, Setting[]> mapPairs = new TreeMap<>();
        for (Setting setting : this) {
            Option option = setting.getOption();
            // category is the receiver of equals, so it must not be null; an option with a null
            // category simply fails to match.
            if(category.equals(option.getCategory())) {
                Integer sortIndex = option.getSortIndex();
                if(!mapPairs.containsKey(sortIndex)) {
                    mapPairs.put(sortIndex, new Setting[2]);
                }
                Setting[] kindPair = mapPairs.get(sortIndex);
                kindPair[setting.isMobile() ? 1 : 0] = setting;
            }
        }
        return new ArrayList<>(mapPairs.values());
    }

    private static final String KEY_SETTINGS_PREFERENCES = "notification_settings";

    @Override
    public boolean save(Context context) {
        PreferenceHelper sharedPreferences = PreferenceHelper.getSchoolSpecificPreferences(context);
        sharedPreferences.putString(KEY_SETTINGS_PREFERENCES, GsonProvider.getInstance().toJson(this));
        return true;
    }

    public static SettingList load(Context context) {
        PreferenceHelper sharedPreferences = PreferenceHelper.getSchoolSpecificPreferences(context);
        String savedJson = sharedPreferences.getString(KEY_SETTINGS_PREFERENCES);

        SettingList preferenceList = GsonProvider.getInstance().fromJson(savedJson, SettingList.class);
        // Parsing that yields null becomes an empty list, so load never returns null.
        return preferenceList == null ? new SettingList() : preferenceList;
    }
}
