// Stand-in for the Android support library's Fragment: a fragment whose lifecycle is run by a
// platform fragment (HostFragment) that the platform FragmentManager manages.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private HostFragment host;
    private Bundle arguments;

    public Fragment() {
        HostFragment newHost = new HostFragment();
        Bundle hostArgs = new Bundle();
        hostArgs.putString(HostFragment.KEY_CLASS, getClass().getName());
        newHost.setArguments(hostArgs);
        attachHost(newHost);
    }

    /**
     * Builds a fragment of the named class through its public no-argument constructor.
     */
    public static Fragment instantiate(Context context, String className, Bundle args) {
        try {
            ClassLoader loader = context != null ? context.getClassLoader() : Fragment.class.getClassLoader();
            Fragment fragment = (Fragment) Class.forName(className, true, loader).getConstructor().newInstance();
            if (args != null) {
                fragment.setArguments(args);
            }
            return fragment;
        } catch (ReflectiveOperationException e) {
            // This stub wraps every reflection failure in a plain RuntimeException. The support
            // library throws its own Fragment.InstantiationException.
            throw new RuntimeException("Unable to instantiate fragment " + className, e);
        }
    }

    final void attachHost(HostFragment newHost) {
        host = newHost;
        host.setOwner(this);
    }

    final void restoreArguments(Bundle args) {
        arguments = args;
    }

    /** The platform fragment that carries this one. */
    final HostFragment getHost() {
        return host;
    }

    /**
     * This stub accepts new arguments at any time. The support library throws
     * IllegalStateException when arguments are set on a fragment that is already active.
     */
    public void setArguments(Bundle args) {
        arguments = args;
        host.getArguments().putBundle(HostFragment.KEY_ARGS, args);
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public Context getContext() {
        return host.getContext();
    }

    public final Resources getResources() {
        return host.getResources();
    }

    public final CharSequence getText(int resId) {
        return host.getText(resId);
    }

    public final String getString(int resId) {
        return host.getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return host.getString(resId, formatArgs);
    }

    public View getView() {
        return host.getView();
    }

    public final FragmentManager getFragmentManager() {
        android.app.FragmentManager manager = host.getFragmentManager();
        return manager == null ? null : new FragmentManager(manager);
    }

    public final boolean isAdded() {
        return host.isAdded();
    }

    public final boolean isDetached() {
        return host.isDetached();
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        host.setHasOptionsMenu(hasMenu);
    }

    /** The host, and so this fragment, is kept when its activity is recreated. */
    public void setRetainInstance(boolean retain) {
        host.setRetainInstance(retain);
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    /** The result comes back to this fragment's onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        // The request goes straight to the platform fragment, so any int works as the code. The
        // support library throws IllegalArgumentException when the requestCode uses more than its
        // lower 16 bits.
        host.startActivityForResult(intent, requestCode);
    }

    /** The answer comes back to this fragment's onRequestPermissionsResult. */
    public final void requestPermissions(String[] permissions, int requestCode) {
        host.requestPermissions(permissions, requestCode);
    }

    public void onAttach(Context context) {
        Activity activity = host.getActivity();
        if (activity != null) {
            onAttach(activity);
        }
    }

    @Deprecated
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
