// Stand-in for the Android support library's fragment machinery: the platform fragment that
// carries a support Fragment, so the platform FragmentManager runs its lifecycle, menus and results.
package android.support.v4.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Built on the platform DialogFragment so one host serves both kinds; plain fragments turn the
 * dialog off in onCreate. After a restore the platform builds this host from its arguments, and
 * the support fragment is rebuilt from the class name kept there.
 */
public class HostFragment extends android.app.DialogFragment {
    static final String KEY_CLASS = "android.support:class";
    static final String KEY_ARGS = "android.support:args";

    private Fragment owner;

    public HostFragment() {
    }

    void setOwner(Fragment owner) {
        this.owner = owner;
    }

    Fragment getOwner() {
        if (owner == null) {
            Bundle args = getArguments();
            owner = Fragment.instantiate(null, args.getString(KEY_CLASS), null);
            owner.attachHost(this);
            owner.restoreArguments(args.getBundle(KEY_ARGS));
        }
        return owner;
    }

    Dialog createDefaultDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getOwner().onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(getOwner() instanceof DialogFragment)) {
            setShowsDialog(false);
        }
        getOwner().onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return ((DialogFragment) getOwner()).onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getOwner().onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getOwner().onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getOwner().onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getOwner().onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        getOwner().onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getOwner().onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        getOwner().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        getOwner().onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getOwner().onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getOwner().onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getOwner().onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getOwner().onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        getOwner().onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return getOwner().onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getOwner().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        getOwner().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
