// Stand-in for the Android support library's AppCompatActivity: a FragmentActivity with the
// support action bar calls, run on the platform action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar supportActionBar;

    /** Null when the activity has no action bar (a NoActionBar theme and no Toolbar set). */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) {
            return null;
        }
        if (supportActionBar == null || supportActionBar.getPlatformBar() != bar) {
            supportActionBar = new ActionBar(bar);
        }
        return supportActionBar;
    }

    /**
     * Makes the toolbar the action bar. As with the real library, the theme must not give the
     * window its own action bar, or this throws IllegalStateException.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
