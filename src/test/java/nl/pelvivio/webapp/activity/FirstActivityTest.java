package nl.pelvivio.webapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    private final Application mApplication = RuntimeEnvironment.getApplication();

    @Test
    public void launcherStartOpensTheListAndFinishes() {
        Intent launch = mApplication.getPackageManager().getLaunchIntentForPackage(mApplication.getPackageName());

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();

        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
    }
}
