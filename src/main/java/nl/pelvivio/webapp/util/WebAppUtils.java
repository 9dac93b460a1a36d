/*
 * Builds launcher shortcut intents that open FirstActivity with a webapp url, and broadcasts them
 * to install or uninstall a shortcut. addShortcutIcon stores its bitmap in a static field that
 * uninstallShortcutIcon later reuses, so an uninstall sends the icon from the latest add in this
 * process.
 */
package nl.pelvivio.webapp.util;

import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;

import nl.pelvivio.webapp.R;
import nl.pelvivio.webapp.activity.FirstActivity;
import nl.pelvivio.webapp.activity.WebappActivity;

/**
 * Utility class for webapps
 *
 */
public class WebAppUtils {

    /**
     * Holds the last bitmap passed to addShortcutIcon and is shared by every shortcut. It stays
     * null until the first add.
     */
    private static Bitmap sIconBitmap;

    public static void addShortcutIcon(ContextWrapper _contextWrapper, Bitmap _iconBitmap, String _url, String _name){
        sIconBitmap = _iconBitmap;

        sendShortcutIconBroadcast(_contextWrapper, _iconBitmap, _url, _name, "com.android.launcher.action.INSTALL_SHORTCUT");
    }

    public static void uninstallShortcutIcon(ContextWrapper _contextWrapper, String _url, String _name){
        sendShortcutIconBroadcast(_contextWrapper, sIconBitmap, _url, _name, "com.android.launcher.action.UNINSTALL_SHORTCUT");
    }

    public static void sendShortcutIconBroadcast(ContextWrapper _contextWrapper, Bitmap _iconBitmap, String _url, String _name, String _action){
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getActivityIntent(_contextWrapper, _url));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, _name);
        //Don't create a duplicate shortcut
        addIntent.putExtra("duplicate", false);

        // A null bitmap falls back to the app's launcher drawable, sent as an icon resource.
        if (_iconBitmap != null) {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, _iconBitmap);
        } else {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(_contextWrapper, R.drawable.ic_launcher));
        }
        // Only the action string differs between install and uninstall, because both build the
        // same extras.
        addIntent.setAction(_action);
        _contextWrapper.sendBroadcast(addIntent);
    }

    public static Intent getActivityIntent(ContextWrapper _contextWrapper, String _url){
        Intent shortcutIntent = new Intent(_contextWrapper, FirstActivity.class);
        // The url is sent under WebappActivity's key even though FirstActivity is the target.
        shortcutIntent.putExtra(WebappActivity.EXTRA_URL, _url);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Together with NEW_TASK, this reuses a running FirstActivity and closes any activities
        // above it.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        return shortcutIntent;
    }
}
