/*
 * Supplies one linear animation that fades a view's alpha from mFrom up to fully opaque over 300
 * milliseconds.
 */
package unnamed

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class FadeInEffect(val mFrom: Float = 0f) : AnimatorProvider {
    companion object {
        private const val FADE_IN_TIME = 300L
    }

    override fun createAnimators(view: View): Array<Animator> {
        // The alpha property is set by name, and the default mFrom of 0 starts the view fully
        // transparent.
        val fadeIn = ObjectAnimator.ofFloat(view, "alpha", mFrom, 1f).apply {
            duration = FADE_IN_TIME
            interpolator = LinearInterpolator()
        }
        return arrayOf<Animator>(fadeIn)
    }

}
