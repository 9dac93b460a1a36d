/*
 * Shows the list of saved web apps, with a tall background behind it that slides to reveal a
 * credits area holding a spinning engine, an icon and an animated chain. The sizes and offsets of
 * that background depend on the laid-out content, so setupAnimations waits for the first global
 * layout, then sizes and places the views and builds the show and hide animators;
 * onConfigurationChanged repeats the same math from screen metrics. Tapping the engine, icon or
 * chain toggles between the two animators, and pressing back while the credits show closes them. A
 * pause finishes the activity unless that pause came from an activity started here.
 */
package nl.pelvivio.webapp.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;

import nl.pelvivio.webapp.R;
import nl.pelvivio.webapp.adapter.AppListAdapter;
import nl.pelvivio.webapp.dialog.NewAppDialogFragment;
import nl.pelvivio.webapp.listener.OnWebAppAddedListener;
import nl.pelvivio.webapp.util.ScreenUtils;
import nl.pelvivio.webapp.util.WGAnimationUtils;
import nl.pelvivio.webapp.view.SpinningEngine;

public class AppListActivity extends FragmentActivity implements View.OnClickListener, OnWebAppAddedListener {

    private SpinningEngine mSpinningEngine;
    private FrameLayout mFlChain;
    private FrameLayout mFlBackground;
    private View mEmptyView;
    private ImageView mIcon, mImgvChain;
    private ListView mListView;
    private AppListAdapter mAdapter;

    /**
     * Distance the background slides between the list and the credits, recomputed on first layout
     * and on every configuration change, and both credit animators are rebuilt from it each time.
     */
    private int mAnimationHeight;
    private ObjectAnimator mCreditsShowAnimation, mCreditsHideAnimation;

    /**
     * True from the moment the credits are requested until they are closed; it flips when the user
     * taps, not when an animation ends.
     */
    private boolean mShowingCredits;
    /**
     * Set only in startActivity and cleared at the end of onPause, so it spares exactly one pause
     * from finishing the activity.
     */
    private boolean mStartingWebApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_list);

        setupListView();

        getActionBar().setLogo(getResources().getDrawable(R.drawable.ic_ab_logo));
        getActionBar().setTitle("");

        mFlBackground = (FrameLayout) findViewById(R.id.flBackground);
        mSpinningEngine = (SpinningEngine) findViewById(R.id.spinningEngine);
        mFlChain = (FrameLayout) findViewById(R.id.flChain);
        mImgvChain = (ImageView) findViewById(R.id.imgvChain);
        mIcon = (ImageView) findViewById(android.R.id.icon);

        setupAnimations();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int actionBarHeight, screenWidth, contentHeight, screenHeight;

        actionBarHeight = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height);
        screenWidth = ScreenUtils.calculateScreenWidth(this);
        screenHeight = ScreenUtils.calculateScreenHeight(this);
        // Content height comes from screen metrics here rather than from measuring. Example:
        // screen 1280, status bar 50 and action bar 96 give contentHeight 1134; an icon 200 high
        // and a margin of 16 give mAnimationHeight 1134 - 200 - 32 = 902.
        contentHeight = screenHeight - ScreenUtils.calculateStatusBarHeight(this) - actionBarHeight;

        mIcon.measure(screenWidth, screenHeight);
        mAnimationHeight = contentHeight - mIcon.getMeasuredHeight()
                - (getResources().getDimensionPixelSize(R.dimen.margin_medium) * 2);

        // The background spans the credits area, the content and the action bar area, so sliding
        // it by mAnimationHeight leaves no gap; with the numbers above it is 902 + 1134 + 96 =
        // 2132.
        mFlBackground.getLayoutParams().height =
                mAnimationHeight
                        + contentHeight
                        + actionBarHeight;

        mListView.getLayoutParams().height =
                contentHeight - mIcon.getMeasuredHeight()
                        - (getResources().getDimensionPixelSize(R.dimen.margin_medium) * 2);

        // Engine and icon are lifted above the visible content by the slide distance plus the
        // action bar, 998 in the example, so they scroll into view with the background.
        mSpinningEngine.setTranslationY(-mAnimationHeight - actionBarHeight);
        mIcon.setTranslationY(-mAnimationHeight - actionBarHeight);
        mFlChain.setTranslationY(
                contentHeight + getResources().getDimensionPixelSize(R.dimen.chain_default_translation_y));

        // The previous animators were built for the old height, so they are replaced to keep
        // onClick and onBackPressed sliding by the new distance.
        mCreditsShowAnimation = WGAnimationUtils.animateCreditsIn(mFlBackground, mAnimationHeight);
        mCreditsHideAnimation = WGAnimationUtils.animateCreditsOut(mFlBackground, mAnimationHeight);

        // New animators move nothing until started, so while the credits are open the background
        // is placed directly at the shifted offset for the new height.
        if (mShowingCredits) {
            mFlBackground.setTranslationY(-mAnimationHeight);
        }

        // The offset is the remainder of the width by the chain size, for example 720 % 64 = 16,
        // so it always stays below one chain_size.
        mImgvChain.setTranslationX(screenWidth % getResources().getDimensionPixelSize(R.dimen.chain_size));
        ObjectAnimator chainAnimator = WGAnimationUtils.getChainAnimator(mImgvChain);
        chainAnimator.setStartDelay(0);
        // The chain animator is passed to the engine, and the combined animation returned from
        // getAnimations is the one started.
        mSpinningEngine.getAnimations(chainAnimator).start();
    }

    private void setupListView() {
        mListView = (ListView) findViewById(android.R.id.list);
        mEmptyView = findViewById(android.R.id.empty);
        mEmptyView.setOnClickListener(this);
        // When the adapter has no rows the list shows mEmptyView, and tapping it opens the same
        // add dialog as the menu item.
        mListView.setEmptyView(mEmptyView);
        mAdapter = new AppListAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    private void setupAnimations() {
        final int screenWidth = ScreenUtils.calculateScreenWidth(this);

        mImgvChain.setTranslationX(screenWidth % getResources().getDimensionPixelSize(R.dimen.chain_size));
        ObjectAnimator chainAnimator = WGAnimationUtils.getChainAnimator(mImgvChain);
        chainAnimator.setStartDelay(0);
        mSpinningEngine.getAnimations(chainAnimator).start();

        // Wait for onGlobalLayout to get viewheight
        final View content = findViewById(android.R.id.content);
        // Measured heights are only known after layout, so all sizing and animator setup waits for
        // this callback.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the sizing runs once and is not repeated by
                // the layout pass that its own height changes trigger.
                content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int actionBarHeight, contentHeight, screenHeight;

                contentHeight = content.getMeasuredHeight();
                actionBarHeight = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height);
                screenHeight = ScreenUtils.calculateScreenHeight(AppListActivity.this);

                mIcon.measure(screenWidth, screenHeight);
                mAnimationHeight = contentHeight - mIcon.getMeasuredHeight()
                        - (getResources().getDimensionPixelSize(R.dimen.margin_medium) * 2);
                mFlBackground.getLayoutParams().height =
                        mAnimationHeight
                                + contentHeight
                                + actionBarHeight;

                mListView.getLayoutParams().height =
                        contentHeight - mIcon.getMeasuredHeight()
                                - (getResources().getDimensionPixelSize(R.dimen.margin_medium) * 2);
                // The new heights only apply on the next layout pass.
                mFlBackground.requestLayout();

                mSpinningEngine.setTranslationY(-mAnimationHeight - actionBarHeight);
                mIcon.setTranslationY(-mAnimationHeight - actionBarHeight);
                mFlChain.setTranslationY(
                        contentHeight + getResources().getDimensionPixelSize(R.dimen.chain_default_translation_y));

                // The credit click listeners are attached in the same callback that builds the
                // animators below, so onClick never sees them null; onBackPressed only touches
                // them once a tap has set mShowingCredits.
                mSpinningEngine.setOnClickListener(AppListActivity.this);
                mIcon.setOnClickListener(AppListActivity.this);
                mFlChain.setOnClickListener(AppListActivity.this);

                mCreditsShowAnimation = WGAnimationUtils.animateCreditsIn(mFlBackground, mAnimationHeight);
                mCreditsHideAnimation = WGAnimationUtils.animateCreditsOut(mFlBackground, mAnimationHeight);
            }
        });
    }

    private void createNewWebAppPopup() {
        new NewAppDialogFragment().setOnWebAppAdded(this).show(getSupportFragmentManager(), "NewAppDialogFragment");
    }

    /*******************************************************************************************************************
     * .: Button press handling
     ******************************************************************************************************************/
    @Override
    public void onClick(View _view) {
        // The empty view opens the add dialog; the three credit views all toggle the credits.
        if (_view == mEmptyView) {
            createNewWebAppPopup();
        } else if (_view == mSpinningEngine || _view == mIcon || _view == mFlChain) {
            if (mShowingCredits) {
                // Cancelling the opposite animation first keeps the two animators from driving the
                // background at the same time when the user taps again mid-slide.
                if (mCreditsShowAnimation.isRunning()) {
                    mCreditsShowAnimation.cancel();
                }
                mCreditsHideAnimation.start();
                getActionBar().show();
                mShowingCredits = false;
            } else {
                if (mCreditsHideAnimation.isRunning()) {
                    mCreditsHideAnimation.cancel();
                }
                mCreditsShowAnimation.start();
                getActionBar().hide();
                mShowingCredits = true;
            }
        }
    }

    /*******************************************************************************************************************
     * .: Options menu
     ******************************************************************************************************************/

    @Override
    public void onWebAppAdded() {
        // Called by the dialog after it adds an app, so the list redraws from the adapter.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu _menu) {
        getMenuInflater().inflate(R.menu.app_list, _menu);
        return super.onCreateOptionsMenu(_menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean handled;

        // Only the add item is handled here; every other item goes to the default handling.
        if (item.getItemId() == R.id.mnAdd) {
            createNewWebAppPopup();
            handled = true;
        } else {
            handled = super.onMenuItemSelected(featureId, item);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Every pause that was not caused by startActivity finishes the activity; the flag is then
        // reset so the next pause is judged on its own.
        if (!isFinishing() && !mStartingWebApp) {
            finish();
        }

        mStartingWebApp = false;
    }

    @Override
    public void onBackPressed() {
        // Back closes the credits first, the same way a tap does, and only leaves the activity
        // when the list is showing.
        if (mShowingCredits) {
            if (mCreditsShowAnimation.isRunning()) {
                mCreditsShowAnimation.cancel();
            }
            mCreditsHideAnimation.start();
            getActionBar().show();
            mShowingCredits = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // The flag must be set before launching because the launch pauses this activity, and
        // onPause reads it.
        mStartingWebApp = true;
        super.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics tracking starts and stops together with the visible lifecycle.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
