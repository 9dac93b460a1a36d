package nl.pelvivio.webapp.util;

import android.app.Activity;

/**
 * Screen sizes in pixels, read from the activity's display metrics and system resources.
 *
 */
public class ScreenUtils {

    public static int calculateScreenWidth(Activity _activity) {
        return _activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int calculateScreenHeight(Activity _activity) {
        return _activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system's status bar height, or 0 when the system names none.
     */
    public static int calculateStatusBarHeight(Activity _activity) {
        int resourceId = _activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? _activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
