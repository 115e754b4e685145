package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import coil.request.CachePolicy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Default configuration options for a request. */
class RequestOptions(
    /** The dispatcher to run interceptors on. */
    val interceptorDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,

    /** The dispatcher to run fetchers on. */
    val fetcherDispatcher: CoroutineDispatcher = Dispatchers.IO,

    /** The dispatcher to run decoders on. */
    val decoderDispatcher: CoroutineDispatcher = Dispatchers.IO,

    /** The dispatcher to run transformations on. */
    val transformationDispatcher: CoroutineDispatcher = Dispatchers.IO,

    /** The factory used to create the transition for the request. */
    val transitionFactory: rbh.a = rbh.a.b,

    /** The desired precision. Default: [ind.AUTOMATIC]. */
    val precision: ind = ind.AUTOMATIC,

    /** The desired config for any [Bitmap]s. */
    val bitmapConfig: Bitmap.Config = u.f(),

    /** Enables/disables hardware [Bitmap]s. Default: `true`. */
    val allowHardware: Boolean = true,

    /** Enables/disables [Bitmap.Config.RGB_565]. Default: `false`. */
    val allowRgb565: Boolean = false,

    /** The placeholder [Drawable]. Default: `null`. */
    val placeholder: Drawable? = null,

    /** The error [Drawable]. Default: `null`. */
    val error: Drawable? = null,

    /** The fallback [Drawable]. Default: `null`. */
    val fallback: Drawable? = null,

    /** The [CachePolicy] for the in-memory cache. Default: [CachePolicy.ENABLED]. */
    val memoryCachePolicy: CachePolicy = CachePolicy.ENABLED,

    /** The [CachePolicy] for the on-disk cache. Default: [CachePolicy.ENABLED]. */
    val diskCachePolicy: CachePolicy = CachePolicy.ENABLED,

    /** The [CachePolicy] for the network cache. Default: [CachePolicy.ENABLED]. */
    val networkCachePolicy: CachePolicy = CachePolicy.ENABLED,
) {

    /**
     * Two options are equal only when all fifteen fields match; the dispatchers, transition
     * factory and drawables are compared with their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is RequestOptions &&
            interceptorDispatcher == other.interceptorDispatcher &&
            fetcherDispatcher == other.fetcherDispatcher &&
            decoderDispatcher == other.decoderDispatcher &&
            transformationDispatcher == other.transformationDispatcher &&
            transitionFactory == other.transitionFactory &&
            precision == other.precision &&
            bitmapConfig == other.bitmapConfig &&
            allowHardware == other.allowHardware &&
            allowRgb565 == other.allowRgb565 &&
            placeholder == other.placeholder &&
            error == other.error &&
            fallback == other.fallback &&
            memoryCachePolicy == other.memoryCachePolicy &&
            diskCachePolicy == other.diskCachePolicy &&
            networkCachePolicy == other.networkCachePolicy
    }

    /**
     * Uses exactly the fields equals uses, so equal options hash alike. Each step multiplies by 31
     * before adding the next field, so field order matters, and Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = interceptorDispatcher.hashCode()
        result = 31 * result + fetcherDispatcher.hashCode()
        result = 31 * result + decoderDispatcher.hashCode()
        result = 31 * result + transformationDispatcher.hashCode()
        result = 31 * result + transitionFactory.hashCode()
        result = 31 * result + precision.hashCode()
        result = 31 * result + bitmapConfig.hashCode()
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        result = 31 * result + allowHardware.hashCode()
        result = 31 * result + allowRgb565.hashCode()
        // A null drawable adds 0, so two options that both lack a placeholder still hash alike.
        result = 31 * result + (placeholder?.hashCode() ?: 0)
        result = 31 * result + (error?.hashCode() ?: 0)
        result = 31 * result + (fallback?.hashCode() ?: 0)
        result = 31 * result + memoryCachePolicy.hashCode()
        result = 31 * result + diskCachePolicy.hashCode()
        result = 31 * result + networkCachePolicy.hashCode()
        return result
    }
}
