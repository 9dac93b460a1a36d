/*
 * Shows the page named by the EXTRA_URL string in a WebView with JavaScript enabled, loading it
 * only when it has an http or https scheme. Links keep navigating inside the same view, and back
 * steps through the page history before leaving. Page progress from the chrome client drives the
 * horizontal scale of a thin indicator view, animating from its current scale to the new fraction.
 * The activity finishes itself whenever it is paused.
 */
package nl.pelvivio.webapp.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.utils.L;

import nl.pelvivio.webapp.R;

public class WebappActivity extends Activity {

    /**
     * Set url to open as String value with this extra
     */
    public static final String EXTRA_URL = "extra_url";

    /**
     * Last progress animation started, kept so the next progress value can cancel it before
     * starting a new one.
     */
    private ObjectAnimator mLoadingIndicator;

    WebView mWebView;
    View mVwLoadingIndicator;

    private Handler mHandler = new Handler();
    private Runnable mLoadingIndicatorRunnable = new Runnable() {

        @Override
        public void run() {
            startLoadingIndicator();
        }
    };

    /**
     * Last progress value applied to the indicator, from 0 to 100; each new value is compared with
     * it.
     */
    int mProgress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webapp);

        setupWebView();

        mVwLoadingIndicator = findViewById(R.id.vwLoadingIndicator);
    }

    private void setupWebView() {
        mWebView = (WebView) findViewById(R.id.wvMain);
        mWebView.getSettings().setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing or non-web URL leaves the view blank instead of loading it.
        if (isWebUrl(url)) {
            mWebView.loadUrl(url);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Once 100 has been stored, a further 100 hides the bar and resets its scale to 0,
                // and a lower value, from the next page load, shows it again.
                if (mProgress < 100 || newProgress < 100) {
                    // Repeated values are skipped; for example, 30 followed by another 30 changes
                    // nothing.
                    if (mProgress != newProgress) {
                        mProgress = newProgress;
                        mVwLoadingIndicator.clearAnimation();
                        
                        // The running animation is cancelled so it cannot finish after the new one
                        // and overwrite it; the new one starts from the current scale, for example
                        // 0.3 to 0.55 when progress goes from 30 to 55.
                        if (mLoadingIndicator != null) {
                            mLoadingIndicator.cancel();
                        }
                        mLoadingIndicator = ObjectAnimator.ofFloat(mVwLoadingIndicator, "scaleX",
                                                                   mVwLoadingIndicator.getScaleX(), mProgress/100f);
                        mLoadingIndicator.setInterpolator(new DecelerateInterpolator());
                        mLoadingIndicator.setDuration(150);
                        mLoadingIndicator.start();
                        
                        mVwLoadingIndicator.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mLoadingIndicator != null) {
                        mLoadingIndicator.cancel();
                    }
                    mVwLoadingIndicator.setVisibility(View.GONE);
                    mVwLoadingIndicator.setScaleX(0);
                }
            }
        });
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void startLoadingIndicator() {
        L.i("mProgress: " + mProgress, "mProgress: " + mProgress);
        if (mProgress < 100) {
            if (mProgress != mWebView.getProgress()) {
                mProgress = mWebView.getProgress();
                mVwLoadingIndicator.clearAnimation();
                ObjectAnimator loadingIndicator = ObjectAnimator.ofFloat(mVwLoadingIndicator, "scaleX", mVwLoadingIndicator.getScaleX(), mProgress/100f);
                loadingIndicator.setInterpolator(new DecelerateInterpolator());
                loadingIndicator.setDuration(50);
                loadingIndicator.start();
            }
        } else {
            mVwLoadingIndicator.setScaleX(0);
        }

        mHandler.postDelayed(mLoadingIndicatorRunnable, 50);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the WebView history first and only closes the activity when there is
        // no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any pause finishes this activity, so it never stays in the background.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics tracking is tied to the visible lifecycle, the same as in the list activity.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
