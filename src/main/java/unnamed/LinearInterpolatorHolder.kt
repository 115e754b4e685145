/*
 * Keeps a single LinearInterpolator instance that all callers of this object share.
 */
package unnamed

import android.view.animation.LinearInterpolator

object LinearInterpolatorHolder {
    val linearInterpolator = LinearInterpolator()
}
