// Stand-in for the Android support library's ActivityCompat: activity helpers for the platform
// calls this app needs.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    /** The answer comes back to the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // This calls the API 23 platform method directly, while the library also serves older
        // versions.
        activity.requestPermissions(permissions, requestCode);
    }
}
