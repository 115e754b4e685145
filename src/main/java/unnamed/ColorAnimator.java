/*
 * Builds a 350 ms accelerate-decelerate ValueAnimator that animates two ARGB colours together, one
 * from startColor to endColor and one the other way. On each frame both current values go into
 * colorCache, and from there to the b_5 listener if it is set. setColors installs new property
 * holders only when the pair differs from the stored one. d seeks the animator to a fraction
 * scaled by a.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ColorAnimator extends eo1<ValueAnimator> {

    /**
     * Both stored colours start at 0, so setColors(0, 0) on a fresh instance changes nothing.
     */
    public int startColor;

    public int endColor;

    /**
     * Reused on every frame, so listeners receive the same object each time with updated colours.
     */
    public uo3 colorCache;

    public ColorAnimator(@Nullable b7i.a listener) {
        super(listener);
        colorCache = new uo3();
    }

    /**
     * Static bridge the anonymous update listener uses to reach the private applyColors.
     */
    public static void dispatchAnimationUpdate(ColorAnimator colorAnimator, ValueAnimator animation) {
        colorAnimator.applyColors(animation);
    }

    @Override
    @NonNull
    public ValueAnimator a() {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(350L);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ColorAnimator.dispatchAnimationUpdate(ColorAnimator.this, animation);

            }
        });

        return valueAnimator;
    }

    private void applyColors(@NonNull ValueAnimator animation) {
        // These names must match the ones set in createColorHolder.
        int color = (int) animation.getAnimatedValue("ANIMATION_COLOR");
        int reverseColor = (int) animation.getAnimatedValue("ANIMATION_COLOR_REVERSE");
        colorCache.c(color);
        colorCache.d(reverseColor);
        b7i.a animationListener = b_5;
        if (animationListener != null) {
            animationListener.a(colorCache);
        }
    }

    @Override
    public ColorAnimator d(float position) {
        // position is a fraction scaled by a; for example 0.25 with an a of 400 seeks to play time
        // 100.
        long playTime = (long) (position * a);
        // Seeking is skipped until setColors has installed holders, because getValues has nothing
        // before then.
        if (c_3 != null && c_3.getValues() != null && c_3.getValues().length > 0) {
            c_3.setCurrentPlayTime(playTime);
        }
        return this;
    }

    /**
     * True when either colour differs from the stored pair.
     */
    public final boolean isColorChanged(int startColor, int endColor) {
        if (this.startColor != startColor) {
            return true;
        } else if (this.endColor != endColor) {
            return true;
        }
        return false;
    }

    @NonNull
    public ColorAnimator setColors(int startColor, int endColor) {
        // The stored colours only update while c_3 exists, so a call made before then is ignored
        // entirely.
        if (c_3 != null && isColorChanged(startColor, endColor)) {
            this.startColor = startColor;
            this.endColor = endColor;
            ((ValueAnimator) c_3).setValues(createColorHolder(false), createColorHolder(true));
        }
        return this;
    }

    public PropertyValuesHolder createColorHolder(boolean isReverse) {
        String name;
        int startColor;
        int endColor;
        if (isReverse) {
            name = "ANIMATION_COLOR_REVERSE";
            // The reverse holder swaps the pair: setColors(red, blue) animates red to blue forward
            // and blue to red in reverse.
            startColor = this.endColor;
            endColor = this.startColor;
        } else {
            name = "ANIMATION_COLOR";
            startColor = this.startColor;
            endColor = this.endColor;
        }
        PropertyValuesHolder holder = PropertyValuesHolder.ofInt(name, startColor, endColor);
        // ArgbEvaluator blends each channel separately; interpolating the packed int directly
        // would give wrong intermediate colours.
        holder.setEvaluator(new ArgbEvaluator());
        return holder;
    }
}
