/*
 * Holds a loaded image drawable with the request and cache details behind it, and gives it value
 * equality: equals and hashCode read the same seven values, so equal instances also hash alike.
 */
package unnamed

import android.graphics.drawable.Drawable
import coil.memory.MemoryCache

class DrawableResultImage(
    private val drawable: Drawable,
    private val request: ImageRequest,
    @get:JvmName("getDataSource") val dataSource: DataSource,
    @get:JvmName("getMemoryCacheKey") val memoryCacheKey: MemoryCache.Key?,
    @get:JvmName("getDiskCacheKey") val diskCacheKey: String?,
    @get:JvmName("isSampled") val isSampled: Boolean,
    @get:JvmName("isPlaceholderCached") val isPlaceholderCached: Boolean,
) : ItemDescriptor() {

    override fun getIcon(): Drawable = drawable

    override fun getAppearance(): ImageRequest = request

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is DrawableResultImage) {
            // Every field must match; the drawable and request are compared with their own equals.
            return getIcon() == other.getIcon() &&
                getAppearance() == other.getAppearance() &&
                dataSource == other.dataSource &&
                memoryCacheKey == other.memoryCacheKey &&
                diskCacheKey == other.diskCacheKey &&
                isSampled == other.isSampled &&
                isPlaceholderCached == other.isPlaceholderCached
        }
        return false
    }

    override fun hashCode(): Int {
        var result = getIcon().hashCode()
        result = 31 * result + getAppearance().hashCode()
        result = 31 * result + dataSource.hashCode()
        // A null key adds 0 here, so two instances whose keys are both null still reach the same
        // hash.
        result = 31 * result + (memoryCacheKey?.hashCode() ?: 0)
        result = 31 * result + (diskCacheKey?.hashCode() ?: 0)
        result = 31 * result + isSampled.hashCode()
        result = 31 * result + isPlaceholderCached.hashCode()
        return result
    }
}
