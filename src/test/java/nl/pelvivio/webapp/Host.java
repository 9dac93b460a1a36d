package nl.pelvivio.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import nl.pelvivio.webapp.activity.AppListActivity;
import nl.pelvivio.webapp.activity.FirstActivity;
import nl.pelvivio.webapp.model.Webapp;

/** Test helper: the host's part (records, the list's start, AsyncTasks run in order). */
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

    /** Runs the next queued AsyncTask's background part alone. */
    public static void runNext() {
        sTasks.runNext();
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

    /** Starts the list as the launcher does: through FirstActivity and the intent it sends. */
    public static AppListActivity startList() {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class, next).setup().get();
        idle();
        return activity;
    }

    public static ListView list(AppListActivity _activity) {
        return (ListView) _activity.findViewById(android.R.id.list);
    }

    public static AlertDialog dialog(AppListActivity _activity, String _tag) {
        idle();
        return (AlertDialog) ((DialogFragment) _activity.getSupportFragmentManager().findFragmentByTag(_tag)).getDialog();
    }

    public static String text(View _view, int _id) {
        return ((TextView) _view.findViewById(_id)).getText().toString();
    }
}
