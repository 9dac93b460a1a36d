package nl.pelvivio.webapp.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * This class contains the UIL (UniversalImageLoader) functions needed for the app.
 *
 */
public class ImageLoaderUtils {

    public static DisplayImageOptions getImageLoaderOptions(){
        // A new options object is built on each call. It caches in memory and on disc, so a
        // repeated load of the same URL can skip the network.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

}
