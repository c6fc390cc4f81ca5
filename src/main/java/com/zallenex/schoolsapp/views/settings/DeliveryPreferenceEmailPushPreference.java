/*
 * Binds the email and push toggles of a settings row to a single DeliveryPreference model. Each
 * toggle reads its channel flag from the model. A change writes the flag back to the model and
 * then sends the whole model to the server.
 */
package com.zallenex.schoolsapp.views.settings;

import android.content.Context;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.StubCallback;
import com.zallenex.schoolsapp.api.models.DeliveryPreference;

import java.util.HashMap;
import java.util.Map;

public class DeliveryPreferenceEmailPushPreference extends EmailPushPreference {
    /**
     * Shared by both toggles and changed in place, so whoever passed it in sees every toggle
     * change on the same object.
     */
    DeliveryPreference deliveryPreference;

    public DeliveryPreferenceEmailPushPreference(Context context, DeliveryPreference deliveryPreference) {
        super(context);

        this.deliveryPreference = deliveryPreference;

        setTitle(context.getString(R.string.school_announcements));
    }

    @Override
    protected Preference getEmailPreference() {
        // A fresh adapter is returned on each call, but it holds no state of its own, so reads
        // always go to the current model.
        return new Preference() {
            @Override
            public boolean isActive() {
                return deliveryPreference.isEmailActive();
            }

            @Override
            public void setActive(boolean active) {
                deliveryPreference.setEmailActive(active);

                // The server is updated after every single flip, not in a batch.
                saveDeliveryPreference();
            }
        };
    }

    @Override
    protected Preference getPushPreference() {
        return new Preference() {
            @Override
            public boolean isActive() {
                return deliveryPreference.isPushActive();
            }

            @Override
            public void setActive(boolean active) {
                deliveryPreference.setPushActive(active);

                saveDeliveryPreference();
            }
        };
    }

    protected void saveDeliveryPreference() {
        // The request body wraps the model under the "delivery_preference" key. The response goes
        // to a StubCallback, and the toggle is not reverted here.
        Map<String, DeliveryPreference> params = new HashMap<>();
        params.put("delivery_preference", deliveryPreference);

        ApiProvider.getPrivateApi().toggleDeliveryPreference(deliveryPreference.getId(), params, new StubCallback());
    }
}
