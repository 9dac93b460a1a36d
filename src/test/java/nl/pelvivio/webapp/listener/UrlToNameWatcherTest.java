/*
 * Checks the names UrlToNameWatcher derives from URL text, by setting strings on a TextView with
 * the watcher attached and recording what onNewNameFound receives, or null when it is not called.
 */
package nl.pelvivio.webapp.listener;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlToNameWatcherTest {

    private String mName;

    private String nameFor(String _url) {
        // Reset per call so an earlier result cannot show up for a case that finds no name.
        mName = null;
        TextView url = new TextView(RuntimeEnvironment.getApplication());
        url.addTextChangedListener(new UrlToNameWatcher(url) {
            @Override
            public void onNewNameFound(String _newName) {
                mName = _newName;
            }
        });
        url.setText(_url);
        return mName;
    }

    @Test
    public void namesDropTheFirstKnownPrefixAndTheLastDotPartAndStartWithACapital() {
        assertEquals("Example", nameFor("http://www.example.com"));
        assertEquals("Example", nameFor("https://www.example.com/"));
        // Surrounding spaces are ignored; without www only the last dot part goes and the other
        // dots are removed, so maps.google.com gives Mapsgoogle.
        assertEquals("Mapsgoogle", nameFor(" https://maps.google.com "));
        assertEquals("Example", nameFor("www.example.com"));
        assertEquals("Localhost", nameFor("http://localhost"));
        assertEquals("X", nameFor("http://x"));
        // Without a known prefix no name is found, and a bare scheme leaves nothing to name.
        assertNull(nameFor("example.com"));
        assertNull(nameFor("http://"));
    }
}
