/*
 * Checks the add dialog opened from the menu or the empty view: URL validation and the add
 * button's state, a name that follows the URL until the user types one, and that adding stores a
 * trimmed record, broadcasts a home-screen shortcut, shows the row and logs the URL. AsyncTasks
 * are queued so each test decides when the page lookups run, or drops them unrun.
 */
package nl.pelvivio.webapp.dialog;

import static nl.pelvivio.webapp.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import nl.pelvivio.webapp.R;
import nl.pelvivio.webapp.TestSite;
import nl.pelvivio.webapp.activity.AppListActivity;
import nl.pelvivio.webapp.model.Webapp;

@RunWith(RobolectricTestRunner.class)
public class NewAppDialogFragmentTest {

    private AppListActivity mActivity;

    @Before
    public void setUp() {
        // Queued before the list starts so every task the screen starts waits for runTasks or
        // dropTasks.
        queueTasks();
        mActivity = startList();
    }

    @Test
    public void addStoresTheAppSendsTheShortcutAndShowsTheRow() {
        // A local page without an icon, so the shortcut falls back to the launcher icon resource.
        String url = TestSite.serve("/", "<html><head></head><body>no icon</body></html>");
        shadowOf(mActivity).clickMenuItem(R.id.mnAdd);
        AlertDialog dialog = dialog(mActivity, "NewAppDialogFragment");
        EditText etxtUrl = (EditText) dialog.findViewById(android.R.id.text1);

        // Spaces around the URL and the name are trimmed when stored.
        etxtUrl.setText(" " + url + " ");
        ((EditText) dialog.findViewById(android.R.id.text2)).setText(" My app ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();

        List<Webapp> stored = Webapp.listAll(Webapp.class);
        assertEquals(1, stored.size());
        assertEquals(url, stored.get(0).getUrl());
        assertEquals("My app", stored.get(0).getName());

        // get(0) works because the shortcut is the first broadcast this test sends.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
        assertEquals("My app", broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(url, ((Intent) broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getStringExtra("extra_url"));
        Intent.ShortcutIconResource icon = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        // No site icon was found, so the shortcut carries the app's own launcher drawable.
        assertEquals("nl.pelvivio.webapp:drawable/ic_launcher", icon.resourceName);

        assertEquals(1, list(mActivity).getChildCount());
        assertEquals("My app", text(list(mActivity).getChildAt(0), android.R.id.text1));
        // The tracker's log lines must mention the added URL.
        assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(log -> log.msg.contains(url)));
    }

    @Test
    public void anEmptyOrInvalidUrlShowsTheErrorAndDisablesAdd() {
        // A click on the empty view opens the same dialog as the menu item.
        mActivity.findViewById(android.R.id.empty).performClick();
        AlertDialog dialog = dialog(mActivity, "NewAppDialogFragment");
        EditText etxtUrl = (EditText) dialog.findViewById(android.R.id.text1);
        Button add = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The field starts with the scheme alone, which is not a valid URL, so Add starts
        // disabled.
        assertEquals("http://", etxtUrl.getText().toString());
        assertFalse(add.isEnabled());

        etxtUrl.setText(TestSite.url("/"));
        assertTrue(add.isEnabled());
        // A visibility of 0 is VISIBLE: a valid URL starts a page lookup with the spinner showing.
        assertEquals(0, dialog.findViewById(R.id.pbLoading).getVisibility());

        etxtUrl.setText("");
        // The error is only set on leaving the field, so the focus loss is triggered by hand.
        etxtUrl.getOnFocusChangeListener().onFocusChange(etxtUrl, false);
        assertEquals("Enter a valid URL", etxtUrl.getError().toString());
        assertFalse(add.isEnabled());

        etxtUrl.setText(TestSite.url("/"));
        // Typing a valid URL clears the error at once.
        assertNull(etxtUrl.getError());
        assertTrue(add.isEnabled());
    }

    @Test
    public void theNameFollowsTheUrlUntilTheUserTypesOne() {
        shadowOf(mActivity).clickMenuItem(R.id.mnAdd);
        AlertDialog dialog = dialog(mActivity, "NewAppDialogFragment");
        EditText etxtUrl = (EditText) dialog.findViewById(android.R.id.text1);
        EditText etxtName = (EditText) dialog.findViewById(android.R.id.text2);

        // Appended after the prefilled scheme, making a full URL from which a name is derived.
        etxtUrl.append("www.example.com");
        // Discards the lookup the URL change queued, since the host is not the local site; the
        // name comes from the URL text alone.
        dropTasks();
        assertEquals("Example", etxtName.getText().toString());
        assertEquals("Example", text(dialog.getWindow().getDecorView(), R.id.txtvIconTitle));

        // Once typed, the name is no longer replaced by names derived from later URLs.
        etxtName.setText("Mine");
        etxtUrl.setText("http://www.other.org");
        dropTasks();
        assertEquals("Mine", etxtName.getText().toString());
    }
}
