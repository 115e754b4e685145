package unnamed

import android.graphics.drawable.Drawable

/**
 * A [Drawable] together with whether it was sampled.
 *
 * @param isSampled Whether the drawable was sampled.
 */
class DrawableResult2(
    val drawable: Drawable,
    val isSampled: kotlin.Boolean,
) {
    override fun equals(other: Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is DrawableResult2) return false
        if (drawable == other.drawable && isSampled == other.isSampled) return true
        return false
    }

    override fun hashCode(): Int {
        // Combines the same two fields equals compares, so equal results hash alike.
        return drawable.hashCode() * 31 + isSampled.hashCode()
    }
}
