/*
 * Checks that FirstActivity only dispatches: a launcher start forwards to the list, a shortcut
 * intent forwards to the web view with its URL, and in both cases it finishes itself. The next
 * activity is read from the shadow's record of started intents and, for the shortcut, built as
 * well to confirm the URL arrives.
 */
package nl.pelvivio.webapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.pelvivio.webapp.util.WebAppUtils;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /**
     * The field is initialised per test instance, so each test reads the application Robolectric
     * set up for it.
     */
    private final Application mApplication = RuntimeEnvironment.getApplication();

    @Test
    public void launcherStartOpensTheListAndFinishes() {
        Intent launch = mApplication.getPackageManager().getLaunchIntentForPackage(mApplication.getPackageName());

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();

        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void aShortcutOpensItsUrlAndFinishes() {
        // The same intent a home-screen shortcut carries, so this mimics tapping one.
        Intent shortcut = WebAppUtils.getActivityIntent(mApplication, "http://www.example.com");

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, shortcut).setup().get();

        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(WebappActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
        WebappActivity webapp = Robolectric.buildActivity(WebappActivity.class, next).setup().get();
        // The URL must survive both hops, from the shortcut through FirstActivity to
        // WebappActivity, and reach the web view unchanged.
        assertEquals("http://www.example.com", shadowOf(webapp.mWebView).getLastLoadedUrl());
    }
}
