package nl.pelvivio.webapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.pelvivio.webapp.model.Webapp;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    static Webapp store(String _name, String _url) {
        Webapp webapp = new Webapp(RuntimeEnvironment.getApplication());
        webapp.setName(_name);
        webapp.setUrl(_url);
        webapp.save();
        return webapp;
    }

    static AppListActivity startList() {
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(View _row, int _id) {
        return ((TextView) _row.findViewById(_id)).getText().toString();
    }

    @Test
    public void storedRecordsShowAsRows() {
        store("Example", "http://www.example.com");
        store("Other", "https://other.org");

        AppListActivity activity = startList();

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(2, list.getChildCount());
        assertEquals("Example", text(list.getChildAt(0), android.R.id.text1));
        assertEquals("http://www.example.com", text(list.getChildAt(0), android.R.id.text2));
        assertEquals("Other", text(list.getChildAt(1), android.R.id.text1));
        assertEquals("https://other.org", text(list.getChildAt(1), android.R.id.text2));
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void emptyListShowsTheEmptyViewUnderALogoOnlyActionBar() {
        AppListActivity activity = startList();

        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        assertEquals("", activity.getActionBar().getTitle());
    }
}
