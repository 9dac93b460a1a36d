/*
 * Entry point that sets up the shared image loader, then forwards to the web view when a URL extra
 * is present or to the app list otherwise, and finishes so it stays off the back stack.
 */
package nl.pelvivio.webapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FirstActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        Intent intent;
        // Only the URL extra is copied to the new intent; any other extras on the incoming intent
        // are dropped.
        if (getIntent().hasExtra(WebappActivity.EXTRA_URL)) {
            intent = new Intent(this, WebappActivity.class);
            intent.putExtra(WebappActivity.EXTRA_URL, getIntent().getStringExtra(WebappActivity.EXTRA_URL));
        } else {
            intent = new Intent(this, AppListActivity.class);
        }

        startActivity(intent);
        finish();
    }
}
