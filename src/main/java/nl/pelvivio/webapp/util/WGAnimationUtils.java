package nl.pelvivio.webapp.util;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import nl.pelvivio.webapp.R;

/**
 * Animation utilities for the homescreen of the WebApp Generator.
 *
 */
public class WGAnimationUtils {

    /**
     * Animate the animationHeight in
     * @return The animator for that animation
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ObjectAnimator animateCreditsIn(FrameLayout _flBackground, int _animationHeight){
        // Slides the background up by the full height in 300 ms, from translationY 0 to -height.
        float destY = -_animationHeight;
        float initialY = 0;

        ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(_flBackground, "translationY",
                initialY, destY);
        backgroundAnimator.setDuration(300);
        backgroundAnimator.setInterpolator(new DecelerateInterpolator());

        return backgroundAnimator;
    }

    /**
     * Animate the animationHeight out
     * @return The animator for that animation
     */
    public static ObjectAnimator animateCreditsOut(FrameLayout _flBackground, int _animationHeight){
        float destY = 0;
        // This mirrors animateCreditsIn. It always starts at -height, whatever the current
        // position, so it jumps there if the view was elsewhere.
        float initialY = -_animationHeight;

        ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(_flBackground, "translationY",
                initialY, destY);
        backgroundAnimator.setDuration(300);
        backgroundAnimator.setInterpolator(new DecelerateInterpolator());

        return backgroundAnimator;
    }

    /**
     * Loop animation for the chains on the animationImageView
     *
     * @param _imgvChain The ImageView with the chain
     * @return Continues loop animation for the chain on the animationImageView
     */
    public static ObjectAnimator getChainAnimator(ImageView _imgvChain){
        // Starts from the current translationX and moves by the negative_chain_size dimension.
        // Each infinite repeat restarts from the start value, so the motion looks continuous only
        // if the chain image repeats at that distance.
        ObjectAnimator chainAnimator = ObjectAnimator.ofFloat(_imgvChain, "translationX",
                _imgvChain.getTranslationX(),
                (_imgvChain.getTranslationX()
                        + _imgvChain.getResources()
                        .getDimensionPixelSize(R.dimen.negative_chain_size)));
        // One cycle takes 13332 ms. The linear interpolator keeps the speed constant, with no
        // easing at the restart.
        chainAnimator.setDuration(13332);
        chainAnimator.setInterpolator(new LinearInterpolator());
        chainAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        return chainAnimator;
    }
}
