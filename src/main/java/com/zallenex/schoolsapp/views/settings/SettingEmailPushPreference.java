/*
 * Drives the email and push toggles from two Setting objects, checked against the notification
 * delivery preference if there is one. A toggle shows as on only when its setting is active and
 * the matching delivery channel is also on. Clicks change and save only the Setting, never the
 * delivery preference.
 */
package com.zallenex.schoolsapp.views.settings;

import android.content.Context;

import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.StubCallback;
import com.zallenex.schoolsapp.api.models.DeliveryPreference;
import com.zallenex.schoolsapp.api.models.settings.DeliveryPreferenceList;
import com.zallenex.schoolsapp.api.models.settings.Setting;

/**
 * Email/push row built from two settings and filtered by the notification delivery preference if
 * there is one.
 */
public class SettingEmailPushPreference extends EmailPushPreference {
    private Setting emailSetting;
    private Setting pushSetting;
    /**
     * Looked up once in the constructor and may be null when no notification-kind preference is
     * stored.
     */
    DeliveryPreference deliveryPreference;

    public SettingEmailPushPreference(Context context, Setting emailSetting, Setting pushSetting) {
        super(context);

        deliveryPreference = DeliveryPreferenceList.load(context).findByKind(DeliveryPreference.KIND_NOTIFICATION);

        this.emailSetting = emailSetting;
        this.pushSetting = pushSetting;

        // The title comes from the push setting, so pushSetting must not be null even though the
        // email setting is not read here.
        setTitle(pushSetting.getOption().getDescription());
    }

    protected void saveSetting(Setting setting) {
        // Sends only the id and the new active flag, one request per toggle change.
        ApiProvider.getPrivateApi().toggleSetting(setting.getId(), setting.isActive(), new StubCallback());
    }

    private Preference getPreference(final Setting setting) {
        return new Preference() {
            // For example, an active mobile setting with push turned off in the delivery
            // preference reads as off. A setting that is not mobile is checked against the email
            // flag instead.
            @Override
            public boolean isActive() {
                // Without a delivery preference only the setting itself counts
                return setting.isActive() && (deliveryPreference == null || (setting.isMobile() ? deliveryPreference.isPushActive() : deliveryPreference.isEmailActive()));
            }

            @Override
            public void setActive(boolean active) {
                // Only the setting changes, so a toggle turned on while its delivery channel is
                // off shows on until the next bind, then reads off again.
                setting.setActive(active);

                saveSetting(setting);
            }
        };
    }

    @Override
    protected Preference getEmailPreference() {
        return getPreference(emailSetting);
    }

    @Override
    protected Preference getPushPreference() {
        return getPreference(pushSetting);
    }

}
