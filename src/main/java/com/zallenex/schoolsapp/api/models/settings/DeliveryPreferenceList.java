/*
 * List of DeliveryPreference entries with lookup by kind. The list is stored as JSON under a
 * school-specific preference key through save, and read back by load.
 */
package com.zallenex.schoolsapp.api.models.settings;

import android.content.Context;

import com.zallenex.schoolsapp.api.models.DeliveryPreference;
import com.zallenex.schoolsapp.interfaces.Persistable;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.PreferenceHelper;

import java.util.ArrayList;

public class DeliveryPreferenceList extends ArrayList<DeliveryPreference> implements Persistable {

    /**
     * Linear scan that returns the first entry whose kind matches; later entries with the same
     * kind are never returned, and no match gives null.
     */
    public DeliveryPreference findByKind(int kind) {
        for (DeliveryPreference deliveryPreference : this) {
            if(deliveryPreference.getKind() == kind) {
                return deliveryPreference;
            }
        }
        return null;
    }

    private static final String KEY_DELIVERY_PREFERENCES = "delivery_preferences";

    @Override
    public boolean save(Context context) {
        PreferenceHelper sharedPreferences = PreferenceHelper.getSchoolSpecificPreferences(context);
        sharedPreferences.putString(KEY_DELIVERY_PREFERENCES, GsonProvider.getInstance().toJson(this));
        // Always returns true; the result does not reflect whether the write succeeded.
        return true;
    }

    public static DeliveryPreferenceList load(Context context) {
        PreferenceHelper sharedPreferences = PreferenceHelper.getSchoolSpecificPreferences(context);
        String savedJson = sharedPreferences.getString(KEY_DELIVERY_PREFERENCES);

        DeliveryPreferenceList preferenceList = GsonProvider.getInstance().fromJson(savedJson, DeliveryPreferenceList.class);
        // Parsing that yields null becomes an empty list, so load never returns null.
        return preferenceList == null ? new DeliveryPreferenceList() : preferenceList;
    }
}
