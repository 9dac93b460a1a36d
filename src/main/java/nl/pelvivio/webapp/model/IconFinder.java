package nl.pelvivio.webapp.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import nl.pelvivio.webapp.util.ImageLoaderUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * This is the base class for finding and downloading the icon belonging to a website
 * from a url.
 *
 */
public class IconFinder {

    private URL mUrl;
    private Document mDocument;
    private String mHead;
    private String mIconUrl;
    private Bitmap mIconBitmap;

    /**
     * The URL is also the base used to make relative icon paths absolute in
     * setIconUrlAutomatically.
     */
    public IconFinder(URL _url) {
        mUrl = _url;
    }

    public IconFinder downloadPage() throws IOException{
        // This is a blocking network call. mUrl is not updated after redirects, so relative icon
        // paths resolve against the host first asked for.
        mDocument = Jsoup.connect(mUrl.toString()).followRedirects(true).get();
        return this;
    }

    /**
     * Find the icon that belongs to a website in the downloaded page.
     *
     * @return True if the is an icon found.
     */
    public boolean findIcon() {
        // The search runs only when mHead is null and a page has been downloaded. When mHead is
        // set, the method returns true without searching, and mIconUrl may still be null.
        boolean iconFound = true;
        if (mHead == null && mDocument != null) {
            // The search order is an itemprop image meta tag, then apple touch icons (precomposed
            // first), then icon links. The first hit wins.
            findFaviconGoogleStyle();
            if (mIconUrl == null){
                findFaviconAppleStyle();
            }
            if (mIconUrl == null){
                findFaviconOldSchoolStyle();
            }
            if (mIconUrl == null) {
                iconFound = false;
            }
        } else if (mHead == null) {
            iconFound = false;
        }
        return iconFound;
    }

    /**
     * Search for image meta tag
     */
    private void findFaviconGoogleStyle() {
        Element metaTag = mDocument.head().select("meta[itemprop=image]").first();
        if (metaTag != null) {
            setIconUrlAutomatically(metaTag.attr("content"));
        }
    }

    /**
     * Search for apple touch icon link tags.
     */
    private void findFaviconAppleStyle() {
        Element linkTag = mDocument.head().select("link[rel=apple-touch-icon-precomposed]").first();
        if (linkTag != null) {
            setIconUrlAutomatically(linkTag.attr("href"));
        } else {
            linkTag = mDocument.head().select("link[rel=apple-touch-icon]").first();
            if (linkTag != null) {
                setIconUrlAutomatically(linkTag.attr("href"));
            }
        }
    }

    /**
     * Old style search for icon
     */
    private void findFaviconOldSchoolStyle() {
        // Any link whose href matches .ico or .png is taken before links matched by their rel
        // value.
        Element linkTag = mDocument.head().select("link[href~=.*\\.(ico|png)]").first();
        if (linkTag != null) {
            setIconUrlAutomatically(linkTag.attr("href"));
        } else {
            linkTag = mDocument.head().select("link[rel=shortcut icon]").first();
            if (linkTag != null) {
                setIconUrlAutomatically(linkTag.attr("href"));
            }
        }
    }

    /**
     * Downloads the icon from the icon url into a bitmap.
     * @return True if the icon is succesfully downloaded into the bitmap
     */
    public boolean downloadIcon() {
        boolean iconDownloaded = true;

        // Icon URL ends with ico, so it is downloaded and decoded directly
        if (mIconUrl != null && mIconUrl.endsWith(".ico")) {
            try {
                //Cast to an HTTP URL Connection so the setDoInput method can be set to true
                HttpURLConnection connection =
                        (HttpURLConnection) new URL(mIconUrl).openConnection();
                connection.setDoInput(true);
                connection.connect();

                InputStream input = connection.getInputStream();
                mIconBitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                iconDownloaded = false;
            }
        } else if (mIconUrl != null) {
            // This blocks until the image is loaded. It returns null on failure and uses the
            // shared memory and disc cache options.
            mIconBitmap = ImageLoader.getInstance().loadImageSync(getIconUrl(),
                    ImageLoaderUtils.getImageLoaderOptions());
            if (mIconBitmap == null) {
                iconDownloaded = false;
            }
        } else {
            iconDownloaded = false;
        }
        return iconDownloaded;
    }

    public URL getUrl() {
        return mUrl;
    }

    public void setUrl(URL _url) {
        mUrl = _url;
    }

    public Document getDocument() {
        return mDocument;
    }

    public void setDocument(Document _document) {
        mDocument = _document;
    }

    public String getHead() {
        return mHead;
    }

    public void setHead(String _head) {
        mHead = _head;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public Bitmap getIconBitmap() {
        return mIconBitmap;
    }

    public void setIconBitmap(Bitmap _iconBitmap) {
        mIconBitmap = _iconBitmap;
    }

    public void setIconUrlAutomatically(String _iconUrl){
        // A null argument is ignored and leaves any earlier icon URL in place.
        if (_iconUrl != null) {
            mIconUrl = _iconUrl;
            // if URL doesn't specify protocol or host name, resolve it against the page URL
            // -> now we have an absolute link
            if (mIconUrl.startsWith("/") || mIconUrl.startsWith(".")) {
                try {
                    mIconUrl = new URL(mUrl, mIconUrl).toString();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
