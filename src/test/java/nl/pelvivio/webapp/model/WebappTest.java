package nl.pelvivio.webapp.model;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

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
        stored.save();

        assertEquals(stored, webapp("Example", "http://www.example.com", null));
        assertNotEquals(stored, webapp("Example", "http://www.example.com", "http://www.example.com/a.png"));
        assertNotEquals(stored, webapp("Other", "http://www.example.com", null));
        assertNotEquals(stored, webapp("Example", "http://www.other.org", null));
    }

    @Test
    public void storageKeepsRecordsUnderTheirIds() {
        Webapp first = webapp("Example", "http://www.example.com", "http://www.example.com/a.png");
        first.save();
        webapp("Other", "http://www.other.org", null).save();
        assertNotNull(first.getId());

        Webapp changed = webapp("Renamed", "http://www.example.com", null);
        changed.setId(first.getId());
        changed.save();
        List<Webapp> stored = Webapp.listAll(Webapp.class);
        assertEquals(2, stored.size());
        assertEquals(first.getId(), stored.get(0).getId());
        assertEquals(changed, stored.get(0));

        first.delete();
        first.delete();
        stored = Webapp.listAll(Webapp.class);
        assertEquals(1, stored.size());
        assertEquals("Other", stored.get(0).getName());
    }
}
