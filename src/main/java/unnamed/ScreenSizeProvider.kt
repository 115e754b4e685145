/*
 * Reports a square size whose sides both equal the larger display dimension in pixels, converted
 * by toDimension. Equality and hash follow the wrapped Context.
 */
package unnamed

import android.content.Context
import kotlin.math.max

class ScreenSizeProvider(
    private val context: Context) : ScreenSizeSource {

    override suspend fun getSize() : Size2 {
        val metrics = context.resources.displayMetrics
        // For example, 1080 by 2400 pixels gives both sides from 2400.
        val depth = max(metrics.widthPixels, metrics.heightPixels).toDimension()
        return Size2(depth, depth)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is ScreenSizeProvider && context == other.context
    }

    override fun hashCode(): Int {
        return context.hashCode()
    }
}
