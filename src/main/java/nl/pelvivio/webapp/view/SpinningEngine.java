/*
 * A FrameLayout that stacks two inflated image parts and builds an animator set turning them in
 * opposite directions. Each constructor inflates and adds the parts once through setup, and
 * getAnimations then returns an unstarted set in which both rotations, plus an optional
 * caller-supplied animator, begin together, so the caller must start it.
 */
package nl.pelvivio.webapp.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import nl.pelvivio.webapp.R;

public class SpinningEngine extends FrameLayout {

    /**
     * Milliseconds per full turn, so 40000 means each part turns 9 degrees per second.
     */
    public static final int ANIMATION_DURATION = 40000;

    private ImageView mBigPart;
    private ImageView mSmallPart;

    public SpinningEngine(Context context) {
        super(context);
        setup();
    }

    public SpinningEngine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public SpinningEngine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
        mBigPart = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.spinning_engine_part_big, this, false);
        mSmallPart = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.spinning_engine_part_small, this, false);

        // The small part is added first, so the big part is drawn over it.
        addView(mSmallPart);
        addView(mBigPart);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AnimatorSet getAnimations(ValueAnimator togetherWith) {
        ValueAnimator bigPartAnimator = ObjectAnimator.ofFloat(mBigPart, "rotation", 0f, 360f);
        bigPartAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        bigPartAnimator.setInterpolator(new LinearInterpolator());
        bigPartAnimator.setDuration(ANIMATION_DURATION);

        // The negative end angle spins the small part against the big part at the same speed.
        ValueAnimator smallPartAnimator = ObjectAnimator.ofFloat(mSmallPart, "rotation", 0f, -360f);
        smallPartAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        smallPartAnimator.setInterpolator(new LinearInterpolator());
        smallPartAnimator.setDuration(ANIMATION_DURATION);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());

        // With a null togetherWith only the two rotations play; otherwise it starts at the same
        // moment as them, whatever its own duration.
        if (togetherWith != null) {
            set.play(bigPartAnimator).with(smallPartAnimator).with(togetherWith);
        } else {
            set.play(bigPartAnimator).with(smallPartAnimator);
        }

        return set;
    }
}
