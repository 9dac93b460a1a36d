/*
 * Checks the confirm-removal dialog that a long press on a row or its edit icon opens: its
 * wording, that confirming deletes the record and the row, and that cancelling keeps both.
 * AsyncTasks are queued in setUp so the steps after a confirm can be run one at a time.
 */
package nl.pelvivio.webapp.dialog;

import static nl.pelvivio.webapp.Host.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.pelvivio.webapp.R;
import nl.pelvivio.webapp.activity.AppListActivity;
import nl.pelvivio.webapp.model.Webapp;

@RunWith(RobolectricTestRunner.class)
public class DeleteAppDialogFragmentTest {

    @Before
    public void setUp() {
        // Must come before startList so every task the list starts lands in the queue.
        queueTasks();
    }

    @Test
    public void longPressOnARowAsksAndRemoveDeletesIt() {
        store("Example", "http://www.example.com");
        store("Other", "http://www.other.org");
        AppListActivity activity = startList();
        ListView list = list(activity);

        list.getChildAt(0).findViewById(R.id.llLinkWrapper).performLongClick();
        // dialog idles first so the committed fragment has created its AlertDialog.
        AlertDialog ask = dialog(activity, "DeleteAppDialogFragment");
        View screen = ask.getWindow().getDecorView();
        assertEquals("Remove Example?", text(screen, android.R.id.title));
        assertEquals("Example will be removed from the list.", text(screen, android.R.id.text1));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Steps the work in order: idle handles what the click posted, runNext runs the next
        // queued task's background part, idle delivers its result, and runNext runs the following
        // one. Between these steps the list's count must still agree with its adapter's.
        idle();
        runNext();
        idle();
        runNext();
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // Drains the rest of the queue, including tasks started by earlier ones.
        runTasks();

        assertEquals(1, Webapp.listAll(Webapp.class).size());
        assertEquals(1, list.getChildCount());
        assertEquals("Other", text(list.getChildAt(0), android.R.id.text1));
    }

    @Test
    public void longPressOnTheEditIconNamesAnUnnamedAppAndCancelKeepsIt() {
        // A record with an empty name is called unnamed in the question.
        store("", "http://www.example.com");
        AppListActivity activity = startList();
        ListView list = list(activity);

        list.getChildAt(0).findViewById(R.id.imgvEdit).performLongClick();
        AlertDialog ask = dialog(activity, "DeleteAppDialogFragment");
        assertEquals("Remove unnamed?", text(ask.getWindow().getDecorView(), android.R.id.title));
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        runTasks();

        assertEquals(1, Webapp.listAll(Webapp.class).size());
        assertEquals(1, list.getChildCount());
    }
}
