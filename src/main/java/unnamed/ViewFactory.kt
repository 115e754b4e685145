package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Defines a factory for creating framework [View] instances.
 */
interface ViewFactory {
    /**
     * Creates a [View] instance for the given [context], [container] and [viewType].
     */
    fun createView(
        context: Context,
        container: ViewGroup?,
        viewType: Int,
    ): View
}
