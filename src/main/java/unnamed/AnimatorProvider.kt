package unnamed

import android.animation.Animator
import android.view.View

/**
 *  Interface to provide [Animator]s for a [View].
 */
public interface AnimatorProvider {

    /**
     * Create the [Animator]s for the given [view].
     */
    public fun createAnimators(view: View): Array<Animator>
}
