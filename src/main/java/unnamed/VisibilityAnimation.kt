package unnamed

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/**
 * Slides a view up into place and shows it (show = true), or slides it down by its own height and
 * then hides it (show = false), as ActivityFeedFragment's "load new stories" button appears and
 * goes. The caller sets the duration and starts it on the view.
 */
class VisibilityAnimation(private val view: View, private val show: Boolean) : TranslateAnimation(
    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
    Animation.RELATIVE_TO_SELF, if (show) 1f else 0f, Animation.RELATIVE_TO_SELF, if (show) 0f else 1f,
) {
    init {
        setAnimationListener(object : AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                if (show) view.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {
                if (!show) view.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) = Unit
        })
    }
}
