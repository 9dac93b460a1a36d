package nl.pelvivio.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import nl.pelvivio.webapp.activity.AppListActivity;
import nl.pelvivio.webapp.model.Webapp;

/**
 * Test helper: does the host's part (stores records, starts the list, runs AsyncTasks in order).
 */
public class Host {

    private static PausedExecutorService sTasks;

    /** Makes AsyncTasks wait in a queue that runTasks empties; call it before any task starts. */
    public static void queueTasks() {
        sTasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(sTasks);
    }

    /** Drops the queued AsyncTasks unrun, as for a lookup of an outside address. */
    public static void dropTasks() {
        sTasks.shutdownNow();
        queueTasks();
    }

    /** Runs the queued AsyncTasks, and those that they start, with their main-thread parts. */
    public static void runTasks() {
        do {
            idle();
        } while (sTasks.runAll() > 0);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Webapp store(String _name, String _url) {
        Webapp webapp = new Webapp(RuntimeEnvironment.getApplication());
        webapp.setName(_name);
        webapp.setUrl(_url);
        webapp.save();
        return webapp;
    }

    public static AppListActivity startList() {
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        idle();
        return activity;
    }

    public static DialogFragment fragment(AppListActivity _activity, String _tag) {
        idle();
        return (DialogFragment) _activity.getSupportFragmentManager().findFragmentByTag(_tag);
    }

    public static AlertDialog dialog(AppListActivity _activity, String _tag) {
        DialogFragment fragment = fragment(_activity, _tag);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    public static String text(View _view, int _id) {
        return ((TextView) _view.findViewById(_id)).getText().toString();
    }
}
