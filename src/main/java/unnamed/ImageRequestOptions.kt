/*
 * Holds per-request image loading overrides: lifecycle, size source, scale, dispatchers for the
 * interceptor, fetcher, decoder and transformation stages, transition factory, precision, bitmap
 * settings and three cache policies. Every one of the fifteen fields is nullable, and the class
 * gives null no meaning of its own. Equality and hashing are written by hand over all fields, so
 * instances with equal values act as the same map key.
 */
package unnamed

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineDispatcher

class ImageRequestOptions(
    val lifecycle: Lifecycle?,
    val sizeResolver: ScreenSizeSource?,
    val scale: ScaleType?,
    val interceptorDispatcher: CoroutineDispatcher?,
    val fetcherDispatcher: CoroutineDispatcher?,
    val decoderDispatcher: CoroutineDispatcher?,
    val transformationDispatcher: CoroutineDispatcher?,
    val transitionFactory: MainThreadCallback.Factory?,
    val precision: MatchMode?,
    val bitmapConfig: Bitmap.Config?,
    val allowHardware: Boolean?,
    val allowRgb565: Boolean?,
    val memoryCachePolicy: CacheMode?,
    val diskCachePolicy: CacheMode?,
    val networkCachePolicy: CacheMode?,
) {

    /**
     * Compares every field with ==, so a pair of fields matches when both are null or their own
     * equals agrees; the identity check short-circuits comparing an instance with itself.
     */
    override fun equals(other: Any?) =
        this === other ||
            other is ImageRequestOptions &&
            lifecycle == other.lifecycle &&
            sizeResolver == other.sizeResolver &&
            scale == other.scale &&
            interceptorDispatcher == other.interceptorDispatcher &&
            fetcherDispatcher == other.fetcherDispatcher &&
            decoderDispatcher == other.decoderDispatcher &&
            transformationDispatcher == other.transformationDispatcher &&
            transitionFactory == other.transitionFactory &&
            precision == other.precision &&
            bitmapConfig == other.bitmapConfig &&
            allowHardware == other.allowHardware &&
            allowRgb565 == other.allowRgb565 &&
            memoryCachePolicy == other.memoryCachePolicy &&
            diskCachePolicy == other.diskCachePolicy &&
            networkCachePolicy == other.networkCachePolicy

    /**
     * Folds the fields with multiplier 31 in the same order as equals, and a null field counts as
     * 0. For example, if only scale is set and it hashes to 5, the result is 5 after the scale
     * step, then it is multiplied by 31 twelve more times, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = lifecycle?.hashCode() ?: 0
        result = 31 * result + (sizeResolver?.hashCode() ?: 0)
        result = 31 * result + (scale?.hashCode() ?: 0)
        result = 31 * result + (interceptorDispatcher?.hashCode() ?: 0)
        result = 31 * result + (fetcherDispatcher?.hashCode() ?: 0)
        result = 31 * result + (decoderDispatcher?.hashCode() ?: 0)
        result = 31 * result + (transformationDispatcher?.hashCode() ?: 0)
        result = 31 * result + (transitionFactory?.hashCode() ?: 0)
        result = 31 * result + (precision?.hashCode() ?: 0)
        result = 31 * result + (bitmapConfig?.hashCode() ?: 0)
        result = 31 * result + (allowHardware?.hashCode() ?: 0)
        result = 31 * result + (allowRgb565?.hashCode() ?: 0)
        result = 31 * result + (memoryCachePolicy?.hashCode() ?: 0)
        result = 31 * result + (diskCachePolicy?.hashCode() ?: 0)
        result = 31 * result + (networkCachePolicy?.hashCode() ?: 0)
        return result
    }
}
