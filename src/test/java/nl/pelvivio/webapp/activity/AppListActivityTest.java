/*
 * Checks the app list screen: rows built from stored records, the empty view, and the credits
 * panel that slides the background up and back. Two tests start the list through the launcher
 * path; the others build the activity directly and keep its controller so a configuration change
 * can be applied later. A slide is checked through the background frame's vertical translation,
 * with the looper advanced one second after each tap so the animation reaches its end value.
 */
package nl.pelvivio.webapp.activity;

import static nl.pelvivio.webapp.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import nl.pelvivio.webapp.R;
import nl.pelvivio.webapp.util.ScreenUtils;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    @Test
    public void storedRecordsShowAsRows() {
        store("Example", "http://www.example.com");
        store("Other", "https://other.org");

        AppListActivity activity = startList();

        ListView list = list(activity);
        // Child count equals row count here only because both rows fit on screen; a list's
        // children are just its visible rows.
        assertEquals(2, list.getChildCount());
        assertEquals("Example", text(list.getChildAt(0), android.R.id.text1));
        assertEquals("http://www.example.com", text(list.getChildAt(0), android.R.id.text2));
        assertEquals("Other", text(list.getChildAt(1), android.R.id.text1));
        assertEquals("https://other.org", text(list.getChildAt(1), android.R.id.text2));
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void emptyListShowsTheEmptyViewUnderALogoOnlyActionBar() {
        AppListActivity activity = startList();

        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        // An empty title leaves only the logo in the action bar.
        assertEquals("", activity.getActionBar().getTitle());
    }

    /**
     * Set by start and reused by tap and the configuration change test.
     */
    private ActivityController<AppListActivity> mController;
    private View mBackground;

    private AppListActivity start() {
        mController = Robolectric.buildActivity(AppListActivity.class).setup();
        idle();
        // The frame whose vertical translation shows whether the credits are out.
        mBackground = mController.get().findViewById(R.id.flBackground);
        return mController.get();
    }

    private AppListActivity tap(int _id) {
        mController.get().findViewById(_id).performClick();
        // Advances the looper one second so the slide animation ends before anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return mController.get();
    }

    /**
     * The slide distance: the content height less the icon's measured height and a medium margin
     * above and below it. For example, 800 content, a 96 icon and a 16 margin give 800 - 96 - 32 =
     * 672, so the background moves to -672.
     */
    private static int creditsHeight(AppListActivity _activity, int _contentHeight) {
        return _contentHeight - _activity.findViewById(android.R.id.icon).getMeasuredHeight()
                - 2 * _activity.getResources().getDimensionPixelSize(R.dimen.margin_medium);
    }

    @Test
    public void tapsOnTheEngineIconOrChainAndBackSlideTheCredits() {
        AppListActivity activity = start();
        int height = creditsHeight(activity, activity.findViewById(android.R.id.content).getMeasuredHeight());
        tap(R.id.spinningEngine);
        // Sliding out moves the background up by the full distance and hides the action bar.
        assertEquals(-height, mBackground.getTranslationY(), 0);
        assertFalse(activity.getActionBar().isShowing());

        tap(android.R.id.icon);
        assertEquals(0, mBackground.getTranslationY(), 0);
        assertTrue(activity.getActionBar().isShowing());

        tap(R.id.flChain);
        assertEquals(-height, mBackground.getTranslationY(), 0);
        // Back while the credits are out slides them in instead of leaving; only the second back
        // finishes the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, mBackground.getTranslationY(), 0);
        assertTrue(activity.getActionBar().isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aConfigurationChangeResizesAndKeepsTheCreditsShown() {
        AppListActivity activity = start();
        tap(R.id.spinningEngine);
        float before = mBackground.getTranslationY();

        RuntimeEnvironment.setQualifiers("+land");
        mController.configurationChange();

        // After the change the expected distance is built from the screen height less the status
        // bar and the default action bar height, not from a measured view.
        int height = creditsHeight(activity, ScreenUtils.calculateScreenHeight(activity)
                - ScreenUtils.calculateStatusBarHeight(activity)
                - activity.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height));
        // Guards that the rotated distance really differs, so the next assertion proves a resize
        // and not the old value.
        assertNotEquals(before, -height, 0);
        assertEquals(-height, mBackground.getTranslationY(), 0);
        tap(R.id.spinningEngine);
        assertEquals(0, mBackground.getTranslationY(), 0);
    }
}
