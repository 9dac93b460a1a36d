/*
 * Checks under Robolectric that two Webapps are equal exactly when name, URL and icon URL all
 * match: one saved record is compared with fresh copies that each differ in a single field.
 */
package nl.pelvivio.webapp.model;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebappTest {

    private static Webapp webapp(String _name, String _url, String _icon) {
        Webapp webapp = new Webapp(RuntimeEnvironment.getApplication());
        webapp.setName(_name);
        webapp.setUrl(_url);
        webapp.setIconUrl(_icon);
        return webapp;
    }

    @Test
    public void equalsComparesIconNameAndUrlOnly() {
        Webapp stored = webapp("Example", "http://www.example.com", null);
        // Saving only the first record shows that whatever saving sets, such as an id, plays no
        // part in equality.
        stored.save();

        assertEquals(stored, webapp("Example", "http://www.example.com", null));
        assertNotEquals(stored, webapp("Example", "http://www.example.com", "http://www.example.com/a.png"));
        assertNotEquals(stored, webapp("Other", "http://www.example.com", null));
        assertNotEquals(stored, webapp("Example", "http://www.other.org", null));
    }
}
