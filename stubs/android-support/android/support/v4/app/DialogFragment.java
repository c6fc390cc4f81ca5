// Stand-in for the Android support library's DialogFragment: a Fragment shown in a dialog, using
// the platform DialogFragment behaviour of its host.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    public static final int STYLE_NORMAL = android.app.DialogFragment.STYLE_NORMAL;
    public static final int STYLE_NO_TITLE = android.app.DialogFragment.STYLE_NO_TITLE;
    public static final int STYLE_NO_FRAME = android.app.DialogFragment.STYLE_NO_FRAME;
    public static final int STYLE_NO_INPUT = android.app.DialogFragment.STYLE_NO_INPUT;

    public void setStyle(int style, int theme) {
        getHost().setStyle(style, theme);
    }

    public void setCancelable(boolean cancelable) {
        getHost().setCancelable(cancelable);
    }

    public void show(FragmentManager manager, String tag) {
        getHost().show(manager.getPlatformManager(), tag);
    }

    public void dismiss() {
        getHost().dismiss();
    }

    public Dialog getDialog() {
        return getHost().getDialog();
    }

    /** The default is a plain dialog in the fragment's theme; its content is the fragment's view. */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return getHost().createDefaultDialog(savedInstanceState);
    }
}
