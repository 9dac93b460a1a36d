package nl.pelvivio.webapp.activity;

import static org.junit.Assert.assertEquals;
import static nl.pelvivio.webapp.Host.startList;
import static nl.pelvivio.webapp.Host.store;
import static nl.pelvivio.webapp.Host.text;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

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
