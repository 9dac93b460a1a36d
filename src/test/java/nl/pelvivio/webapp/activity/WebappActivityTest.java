/*
 * Checks the web view screen: which URLs it loads from its extra_url extra, that links stay inside
 * it, how back walks history, how the loading bar follows progress, and that pausing finishes it.
 * open builds and sets up the activity with only that extra, and loaded returns what its WebView
 * last loaded, null when it loaded nothing.
 */
package nl.pelvivio.webapp.activity;

import static nl.pelvivio.webapp.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import nl.pelvivio.webapp.R;

@RunWith(RobolectricTestRunner.class)
public class WebappActivityTest {

    private static ActivityController<WebappActivity> open(String _url) {
        // Only the extra is set, with no FirstActivity in front, so these tests reach the
        // activity's own URL check directly.
        return Robolectric.buildActivity(WebappActivity.class, new Intent().putExtra("extra_url", _url)).setup();
    }

    private static String loaded(String _url) {
        return shadowOf(open(_url).get().mWebView).getLastLoadedUrl();
    }

    @Test
    public void aTapOnARowOpensItsUrlInTheWebView() {
        store("Example", "http://www.example.com");
        AppListActivity list = startList();

        list(list).getChildAt(0).findViewById(R.id.llLinkWrapper).performClick();

        // The list only sends an intent, so the web view activity is built here from it to see the
        // URL arrive.
        Intent next = shadowOf(list).getNextStartedActivity();
        WebappActivity activity = Robolectric.buildActivity(WebappActivity.class, next).setup().get();
        assertEquals("http://www.example.com", shadowOf(activity.mWebView).getLastLoadedUrl());
    }

    @Test
    public void onlyHttpAndHttpsUrlsAreLoaded() {
        // The scheme check ignores case, and the URL is loaded as given, uppercase scheme kept.
        assertEquals("HTTPS://example.org/", loaded("HTTPS://example.org/"));
        assertNull(loaded("ftp://example.org/"));
        // A bare host has no scheme and is refused, like another scheme or a missing extra.
        assertNull(loaded("example.org"));
        assertNull(loaded(null));
    }

    @Test
    public void linksStayInTheWebViewAndBackWalksTheHistoryThenLeaves() {
        WebappActivity activity = open("http://www.example.com/").get();
        ShadowWebView webView = shadowOf(activity.mWebView);

        // Returning true means the activity handled the link itself by loading it into the same
        // web view.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, "http://www.example.com/b"));
        assertEquals("http://www.example.com/b", webView.getLastLoadedUrl());

        // Back steps through the web view's history while the shadow reports it can go back, and
        // finishes the activity once it cannot.
        webView.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        webView.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressScalesTheBarUntilItHidesAfter100() {
        WebappActivity activity = open("http://www.example.com/").get();
        WebChromeClient client = shadowOf(activity.mWebView).getWebChromeClient();
        View bar = activity.findViewById(R.id.vwLoadingIndicator);

        // The bar's horizontal scale mirrors the percent: 45 gives 0.45.
        client.onProgressChanged(activity.mWebView, 45);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.45f, bar.getScaleX(), 0.001f);
        assertEquals(View.VISIBLE, bar.getVisibility());

        client.onProgressChanged(activity.mWebView, 100);
        // Repeated reports of 100 leave the bar hidden with its scale reset to zero.
        client.onProgressChanged(activity.mWebView, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(0f, bar.getScaleX(), 0f);
        // A later report below 100, as for a new load, shows the bar again.
        client.onProgressChanged(activity.mWebView, 10);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void aPauseFinishesIt() {
        // Pausing alone finishes the activity, so leaving the screen closes the web app.
        assertTrue(open("http://www.example.com/").pause().get().isFinishing());
    }
}
