/*
 * Retrofit callback that passes results to the BaseCallback hooks only while its owner can still
 * use them, and shows user-facing errors on failure. A callback built from a Context alone always
 * relays. One built from a fragment relays only while the fragment is attached, and one built from
 * an activity relays only while that activity is not finishing. A 403 response also opens the
 * forced-logout dialog before the usual failure toast.
 */
package com.zallenex.schoolsapp.api.callbacks;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.dialogs.ForceLogoutDialog;
import com.zallenex.schoolsapp.utils.ToastHelper;
import com.zallenex.schoolsapp.utils.U;
import com.zallenex.schoolsapp.utils.UserInfo;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivityCallback<T> extends BaseCallback<T> {

    /**
     * HTTP status read as a rejected API key; any failure carrying it triggers a forced logout.
     */
    public static final int STATUS_CODE_BAD_API_KEY = 403;

    protected Activity activity;
    private Context context;
    private Fragment fragment;
    /**
     * Set only by the fragment constructor; it selects the fragment-attachment check in
     * doNotRelayResponse.
     */
    private boolean calledFromFragment = false;

    public ActivityCallback(Context context) {
        this.context = context;
    }

    public ActivityCallback(Activity activity) {
        this((Context) activity);
        this.activity = activity;
    }

    public ActivityCallback(Fragment fragment) {
        // The fragment's host activity goes through the Activity constructor, so both context and
        // activity are set from it.
        this(fragment.getActivity());
        this.fragment = fragment;
        this.calledFromFragment = true;
    }

    private boolean doNotRelayResponse() {
        boolean doNotRelay;
        // A non-null context with no activity comes from the Context constructor, which has no
        // lifecycle to check, so results are always relayed.
        if (context != null && activity == null) {
            doNotRelay = false;
        } else if (calledFromFragment) {
            // A fragment whose getActivity() is null is detached, so its result is dropped.
            doNotRelay = fragment == null || fragment.getActivity() == null;
        } else {
            doNotRelay = activity == null || activity.isFinishing();
        }
        return doNotRelay;
    }

    @Override
    public void success(T object, Response response) {
        if (!doNotRelayResponse()) {
            super.success(object, response);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (doNotRelayResponse())
            return;
        // Network errors carry no response, hence both null checks before reading the status.
        if (error != null && error.getResponse() != null &&
                error.getResponse().getStatus() == STATUS_CODE_BAD_API_KEY) {
            ForceLogoutDialog.show(context, UserInfo.getInstance(context),
                    ForceLogoutDialog.Type.UNAUTHORIZED_USER);
        }
        // Runs after the dialog, so the failure() toast and completed() still follow a forced
        // logout.
        super.failure(error);
    }

    @Override
    public void failure() {
        // Picks the message by connectivity: online but failed gives the generic network error,
        // offline gives the no-connection text.
        int resId = isConnectedToInternet() ?
                R.string.generic_network_error : R.string.no_internet_connection;
        ToastHelper.showToast(context, resId);
    }

    protected boolean isConnectedToInternet() {
        return U.isNetworkAvailable(context);
    }
}
