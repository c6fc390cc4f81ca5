/*
 * Base class for settings rows that show an email toggle and a push toggle in a shared widget
 * layout. Subclasses supply one Preference adapter per channel. On each bind, every toggle's
 * activated state is loaded from its adapter and clicks write back through it. A null adapter
 * hides that toggle.
 */
package com.zallenex.schoolsapp.views.settings;

import android.content.Context;
import android.view.View;

import com.zallenex.schoolsapp.R;

public abstract class EmailPushPreference extends android.preference.Preference {
    public EmailPushPreference(Context context) {
        super(context);

        setWidgetLayoutResource(R.layout.preference_email_push);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // The adapters are fetched again on every bind, so a rebound row reflects the current
        // values.
        setUpToggle(getEmailPreference(), view, R.id.email_toggle);
        setUpToggle(getPushPreference(), view, R.id.push_toggle);
    }

    private void setUpToggle(final Preference preference, View view, int toggleId) {
        View toggle = view.findViewById(toggleId);
        if (preference == null) {
            // INVISIBLE rather than GONE keeps the empty slot, so the other toggle does not shift
            // position.
            toggle.setVisibility(View.INVISIBLE);
        } else {
            // Set explicitly because a rebound view may have been hidden on an earlier bind.
            toggle.setVisibility(View.VISIBLE);

            toggle.setActivated(preference.isActive());
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view flips its own activated state first, then passes the new value to
                    // the adapter. For example, tapping an off toggle sends true.
                    boolean active = !v.isActivated();
                    v.setActivated(active);

                    preference.setActive(active);
                }
            });
        }
    }

    protected abstract Preference getEmailPreference();
    protected abstract Preference getPushPreference();

    public interface Preference {
        boolean isActive();
        void setActive(boolean active);
    }
}
