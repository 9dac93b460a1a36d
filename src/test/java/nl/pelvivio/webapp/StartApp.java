/*
 * Launches the app in Robolectric the way a home-screen launcher or a shortcut would, follows
 * FirstActivity to the activity it starts, lets that settle and saves its rendered screen as a
 * PNG. The url system property picks the path: empty means the package's launch intent, anything
 * else the shortcut intent built for that URL. The file name comes from the started activity's
 * simple class name, so a run overwrites the PNG for that activity.
 */
package nl.pelvivio.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import nl.pelvivio.webapp.activity.FirstActivity;
import nl.pelvivio.webapp.util.WebAppUtils;

/**
 * The start (see README): launches the app as a launcher or a shortcut (-Durl=...) does, prints
 * the activity it opens and writes a PNG of its screen to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // An unset property falls back to the empty string, which selects the launcher path below.
        String url = System.getProperty("url", "");
        Intent launch = url.isEmpty()
                ? application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())
                : WebAppUtils.getActivityIntent(application, url);

        Activity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        // The target class is read from the intent's component, so the same test handles whichever
        // activity FirstActivity chose; asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        // Advances the paused main looper by one second so posted work and short animations finish
        // before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the PNG covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        String file = "target/" + type.getSimpleName() + ".png";
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(type.getSimpleName() + " (screen: " + file + ")");
    }
}
