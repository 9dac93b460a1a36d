/*
 * Checks that removing a shortcut broadcasts the same shortcut intent and name that adding it did;
 * Robolectric's shadow application records each broadcast in order.
 */
package nl.pelvivio.webapp.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebAppUtilsTest {

    @Test
    public void uninstallSendsTheSameShortcutIntentAndName() {
        Application application = RuntimeEnvironment.getApplication();

        WebAppUtils.addShortcutIcon(application, null, "http://www.example.com", "Example");
        WebAppUtils.uninstallShortcutIcon(application, "http://www.example.com", "Example");

        // Index 0 is the add broadcast and index 1 the removal, which holds only if adding with a
        // null icon sends exactly one broadcast.
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        Intent installed = broadcasts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        Intent removal = broadcasts.get(1);
        Intent removed = removal.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", removal.getAction());
        assertEquals("Example", removal.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // filterEquals ignores extras and flags, so those are compared separately below.
        assertTrue(installed.filterEquals(removed));
        assertEquals(installed.getFlags(), removed.getFlags());
        assertEquals("http://www.example.com", removed.getStringExtra("extra_url"));
    }
}
