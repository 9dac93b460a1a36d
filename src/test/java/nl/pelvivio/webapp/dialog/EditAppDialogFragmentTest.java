/*
 * Checks the edit dialog opened from a row's edit icon, for a stored record whose URL points at
 * the local test site so its page fetch succeeds and finds no icon. setUp stores the record,
 * starts the list, opens the dialog and drains the queued tasks; tests then drive its buttons.
 * Saving a change is expected to keep the record id, refresh the row and fade from step one to
 * step two, where a second add button offers the shortcut; saving without a change closes the
 * dialog directly.
 */
package nl.pelvivio.webapp.dialog;

import static nl.pelvivio.webapp.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import nl.pelvivio.webapp.R;
import nl.pelvivio.webapp.TestSite;
import nl.pelvivio.webapp.activity.AppListActivity;
import nl.pelvivio.webapp.model.Webapp;

@RunWith(RobolectricTestRunner.class)
public class EditAppDialogFragmentTest {

    private Webapp mStored;
    private AppListActivity mActivity;
    private AlertDialog mDialog;

    @Before
    public void setUp() {
        // Queueing comes first so the list load and the page fetch wait for runTasks.
        queueTasks();
        // The served page has no icon link, so an icon lookup on it comes up empty.
        mStored = store("Example", TestSite.serve("/", "<html><head></head><body>no icon</body></html>"));
        mActivity = startList();
        list(mActivity).getChildAt(0).findViewById(R.id.imgvEdit).performClick();
        mDialog = dialog(mActivity, "EditAppDialogFragment");
        // Runs the fetch the dialog started so its state is settled before each test.
        runTasks();
    }

    private void pressOk() {
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();
        // After the tasks, one second on the looper lets the step fade finish, so alphas read
        // their end values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The most recent broadcast; earlier shortcuts stay at lower indexes as a test sends more.
     */
    private Intent lastBroadcast() {
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }

    @Test
    public void okWithAChangeSavesUnderTheSameIdAndMovesToStepTwo() {
        View screen = mDialog.getWindow().getDecorView();
        assertEquals(mStored.getUrl(), text(screen, android.R.id.text1));
        assertEquals("Example", text(screen, android.R.id.text2));
        mDialog.findViewById(R.id.ibtnAdd).performClick();
        // The add button sends the launcher's install-shortcut broadcast, named with the current
        // name.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", lastBroadcast().getAction());
        assertEquals("Example", lastBroadcast().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        ((EditText) mDialog.findViewById(android.R.id.text2)).setText("Renamed");
        // The title follows the name field as it is typed.
        assertEquals("Edit Renamed", text(screen, android.R.id.title));
        pressOk();

        List<Webapp> stored = Webapp.listAll(Webapp.class);
        assertEquals(1, stored.size());
        // The same id shows the record was updated, not stored again beside the old one.
        assertEquals(mStored.getId(), stored.get(0).getId());
        assertEquals("Renamed", stored.get(0).getName());
        assertEquals("Renamed", text(list(mActivity).getChildAt(0), android.R.id.text1));
        // Step one has faded out and step two in; exact alphas hold because the fade ran to its
        // end.
        assertEquals(0f, mDialog.findViewById(R.id.llStepOne).getAlpha(), 0f);
        assertEquals(1f, mDialog.findViewById(R.id.txtvStepTwo).getAlpha(), 0f);
        mDialog.findViewById(R.id.btnAdd).performClick();
        // The step-two button sends the shortcut under the saved name.
        assertEquals("Renamed", lastBroadcast().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        // A second OK, now in step two, closes the dialog.
        pressOk();
        assertFalse(mDialog.isShowing());
    }

    @Test
    public void okWithoutAChangeClosesAtOnce() {
        pressOk();

        assertFalse(mDialog.isShowing());
        // Closing without a change skips the fade, so step one stays fully visible.
        assertEquals(1f, mDialog.findViewById(R.id.llStepOne).getAlpha(), 0f);
    }

    @Test
    public void longPressesShowTheHints() {
        mDialog.findViewById(R.id.ibtnAdd).performLongClick();
        assertEquals("Add a shortcut to the home screen", ShadowToast.getTextOfLatestToast());

        mDialog.findViewById(R.id.ibtnDelete).performLongClick();
        // The delete hint includes the record's name.
        assertEquals("Remove Example", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksThenClosesTheDialogAndDeletes() {
        mDialog.findViewById(R.id.ibtnDelete).performClick();
        AlertDialog ask = dialog(mActivity, "DeleteAppDialogFragment");
        assertEquals("Remove Example?", text(ask.getWindow().getDecorView(), android.R.id.title));

        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();

        assertFalse(mDialog.isShowing());
        assertEquals(0, Webapp.listAll(Webapp.class).size());
        assertEquals(0, list(mActivity).getChildCount());
        // The edit fragment is removed from the manager, not just its dialog dismissed.
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("EditAppDialogFragment"));
    }
}
