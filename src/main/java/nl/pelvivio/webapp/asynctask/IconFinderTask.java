package nl.pelvivio.webapp.asynctask;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import nl.pelvivio.webapp.model.IconFinder;

/**
 * Expects _params[0] to be a URL string. Yields the IconFinder only when the page downloaded and
 * an icon was found, otherwise null.
 */
public class IconFinderTask extends AsyncTask {

    /**
     * Instance of <code>IconFinder</code> to find the icon on the entered {@link URL}.
     */
    private IconFinder mIconFinder;

    @Override
    protected Object doInBackground(Object[] _params) {
        // Try to download the page we want to find the icon of
        try {
            // downloadPage returns the finder itself, which allows this chained call.
            mIconFinder = new IconFinder(new URL((String) _params[0])).downloadPage();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // If no icon is found, the result is null, and callers then show their fallback image.
        if (mIconFinder.findIcon()) {
            mIconFinder.downloadIcon();

            return mIconFinder;
        }

        return null;
    }
}
