/*
 * An image load result holding the drawable, whether it was sampled, and its data source. Two
 * results are equal when all three fields are equal.
 */
package unnamed

import android.graphics.drawable.Drawable

class DrawableResult(
    val drawable: Drawable,
    val isSampled: Boolean,
    val dataSource: DataSource,
) : ImageResult() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrawableResult) return false
        return drawable == other.drawable &&
            isSampled == other.isSampled &&
            dataSource == other.dataSource
    }

    /**
     * Combines the same three fields that equals compares, using 31 as the multiplier, so equal
     * results always hash equally.
     */
    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + isSampled.hashCode()
        result = 31 * result + dataSource.hashCode()
        return result
    }

}
