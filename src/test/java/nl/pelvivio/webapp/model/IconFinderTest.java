/*
 * Checks IconFinder and the icon it supplies to the dialogs, the shortcut and the list rows. Some
 * tests go end to end through the local test site and the add or edit dialog; others hand a parsed
 * head straight to an IconFinder to see which tag wins and how relative hrefs resolve, or build an
 * ICO file byte by byte to check decoding. found runs the lookup against a page URL with a port
 * and returns null when nothing is found.
 */
package nl.pelvivio.webapp.model;

import static nl.pelvivio.webapp.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import nl.pelvivio.webapp.R;
import nl.pelvivio.webapp.TestSite;
import nl.pelvivio.webapp.activity.AppListActivity;

@RunWith(RobolectricTestRunner.class)
public class IconFinderTest {

    /**
     * A 16 by 16 image with every pixel opaque red, encoded as PNG in memory; the loop walks the
     * 256 pixels row by row.
     */
    private static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 256; i++) {
            image.setRGB(i % 16, i / 16, 0xFFFF0000);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Serves a page whose head holds the given tags and returns its URL.
     */
    private static String page(String _path, String _head) {
        return TestSite.serve(_path, "<html><head>" + _head + "</head><body></body></html>");
    }

    private static String found(String _head) throws Exception {
        // The page URL carries a path and a port so resolution can be seen to keep the port and
        // replace the path.
        IconFinder finder = new IconFinder(new URL("http://www.example.com:8080/page"));
        finder.setDocument(Jsoup.parse("<html><head>" + _head + "</head></html>"));
        return finder.findIcon() ? finder.getIconUrl() : null;
    }

    // The AlertDialog's title holds another view under this id.
    private static ImageView icon(AlertDialog _dialog) {
        return (ImageView) ((View) _dialog.findViewById(R.id.txtvIconTitle).getParent()).findViewById(android.R.id.icon);
    }

    private static Bitmap shown(ImageView _view) {
        return ((BitmapDrawable) _view.getDrawable()).getBitmap();
    }

    @Test
    public void theAddDialogShowsTheSitesIconWhichAddStoresAndTheRowLoads() throws Exception {
        // Queues AsyncTasks so the two lookups below can be run separately.
        queueTasks();
        String icon = TestSite.serve("/icon.png", png());
        String url = page("/touch", "<link rel=\"apple-touch-icon\" href=\"" + icon + "\">");
        AppListActivity activity = startList();
        shadowOf(activity).clickMenuItem(R.id.mnAdd);
        AlertDialog dialog = dialog(activity, "NewAppDialogFragment");

        EditText etxtUrl = (EditText) dialog.findViewById(android.R.id.text1);
        etxtUrl.setText(TestSite.url("/gone"));
        etxtUrl.setText(url);
        // Runs only the first queued lookup, for the missing page; once its result is delivered
        // the icon must still be hidden.
        runNext();
        idle();
        assertFalse(icon(dialog).isShown());
        // The lookup for the real page and the icon download it leads to complete here.
        runTasks();
        assertEquals(16, shown(icon(dialog)).getWidth());
        assertTrue(dialog.findViewById(R.id.txtvIconTitle).isShown());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();

        assertEquals(icon, Webapp.listAll(Webapp.class).get(0).getIcon());
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        // The shortcut icon is scaled from the 16 pixel source to 128 pixels wide.
        assertEquals(128, ((Bitmap) broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth());
        ImageView row = (ImageView) list(activity).getChildAt(0).findViewById(android.R.id.icon);
        // Polls for the row's icon up to 100 times with 50 ms waits, about five seconds, idling
        // the main looper each time so a posted result gets applied.
        for (int wait = 0; wait < 100 && row.getDrawable() == null; wait++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(16, shown(row).getWidth());
    }

    @Test
    public void aPageThatCannotBeFetchedShowsTheLauncherIconInTheEditDialog() {
        queueTasks();
        // The stored URL has no body on the test site, so its page fetch gets a 404.
        store("Gone", TestSite.url("/gone"));
        AppListActivity activity = startList();
        list(activity).getChildAt(0).findViewById(R.id.imgvEdit).performClick();
        AlertDialog dialog = dialog(activity, "EditAppDialogFragment");
        runTasks();

        ImageView icon = icon(dialog);
        assertTrue(icon.isShown());
        // The fallback is the app's launcher drawable, identified by the resource it was created
        // from.
        assertEquals(R.drawable.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anIcoIconIsDecodedFromTheConnection() throws Exception {
        byte[] png = png();
        // The ICO is a 6-byte header and one 16-byte directory entry, 22 bytes, followed by the
        // PNG as its image. Header: reserved 0, type 1, count 1; entry: width 16, height 16,
        // colour count and reserved byte together as one zero short, planes 1, 32 bits per pixel,
        // the data size, and offset 22.
        ByteBuffer ico = ByteBuffer.allocate(22 + png.length).order(ByteOrder.LITTLE_ENDIAN);
        ico.putShort((short) 0).putShort((short) 1).putShort((short) 1)
                .put((byte) 16).put((byte) 16).putShort((short) 0).putShort((short) 1).putShort((short) 32)
                .putInt(png.length).putInt(22).put(png);
        String icon = TestSite.serve("/favicon.ico", ico.array());

        IconFinder finder = new IconFinder(new URL(page("/ico", "<link rel=\"icon\" href=\"" + icon + "\">")));
        // The page is really fetched over HTTP from the test site here, not handed over as a
        // parsed document.
        assertTrue(finder.downloadPage().findIcon());
        assertTrue(finder.downloadIcon());
        // The centre pixel reads red only if the embedded PNG was decoded.
        assertEquals(Color.RED, finder.getIconBitmap().getPixel(8, 8));
    }

    @Test
    public void iconsAreTakenInTheCodedOrder() throws Exception {
        // Each check drops the tag that won the one before, so the asserts spell the priority:
        // meta image, precomposed touch icon, touch icon, the rel=other link to an .ico, then the
        // shortcut icon; a stylesheet link alone finds nothing. The tags sit in reverse priority
        // order, so document position does not decide.
        String meta = "<meta itemprop=\"image\" content=\"http://a/meta.png\">";
        String precomposed = "<link rel=\"apple-touch-icon-precomposed\" href=\"http://a/pre.png\">";
        String apple = "<link rel=\"apple-touch-icon\" href=\"http://a/apple.png\">";
        String link = "<link rel=\"other\" href=\"http://a/link.ico\">";
        String shortcut = "<link rel=\"shortcut icon\" href=\"http://a/shortcut.gif\">";

        assertEquals("http://a/meta.png", found(shortcut + link + apple + precomposed + meta));
        assertEquals("http://a/pre.png", found(shortcut + link + apple + precomposed));
        assertEquals("http://a/apple.png", found(shortcut + link + apple));
        assertEquals("http://a/link.ico", found(shortcut + link));
        assertEquals("http://a/shortcut.gif", found(shortcut));
        assertNull(found("<link rel=\"stylesheet\" href=\"http://a/style.css\">"));
    }

    @Test
    public void aRelativeIconUrlIsResolvedAgainstThePageUrl() throws Exception {
        // A root-relative path keeps scheme, host and port; a dot-relative path replaces the last
        // segment; a protocol-relative one keeps only the scheme.
        assertEquals("http://www.example.com:8080/icons/a.png", found("<link rel=\"apple-touch-icon\" href=\"/icons/a.png\">"));
        assertEquals("http://www.example.com:8080/a.png", found("<link rel=\"apple-touch-icon\" href=\"./a.png\">"));
        assertEquals("http://cdn.org/a.png", found("<link rel=\"apple-touch-icon\" href=\"//cdn.org/a.png\">"));
    }
}
