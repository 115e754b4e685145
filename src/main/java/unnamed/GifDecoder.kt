/*
 * Decodes a GIF source into an animated MovieDrawable through android.graphics.Movie. The factory
 * makes a decoder only for sources detected as GIF. decode then checks the decoded movie, picks a
 * bitmap config, and applies the repeat count, callbacks and transformation from the options.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Movie
import coil.drawable.MovieDrawable
import coil.util.animatable2CallbackOf as c
import coil.util.isHardware as g
import kotlinx.coroutines.runInterruptible
import okio.buffer

/**
 * A [android.graphics.Movie]-based [Decoder] that supports decoding GIFs.
 *
 * @param enforceMinimumFrameDelay True to enforce a minimum frame delay.
 */
class GifDecoder(
    private val source: ImageSource,
    private val options: Options,
    private val enforceMinimumFrameDelay: Boolean,
) : Decoder {

    /**
     * runInterruptible lets coroutine cancellation interrupt the blocking decode, and use closes
     * the source even when decoding throws.
     */
    override suspend fun decode() = runInterruptible {
        val source = if (enforceMinimumFrameDelay) {
            MinimumFrameDelaySource(source.source).buffer()
        } else {
            source.source
        }
        val movie = source.use { Movie.decodeStream(it.inputStream()) }
        checkNotNull(movie) { "Failed to decode GIF." }
        check(movie.width() > 0 && movie.height() > 0) { "Failed to decode GIF." }
        
        // Opaque movies take RGB_565 when allowed; a config passing the g check becomes ARGB_8888;
        // otherwise options.config is kept as given.
        val config = when {
            movie.isOpaque && options.allowRgb565 -> Bitmap.Config.RGB_565
            options.config.g -> Bitmap.Config.ARGB_8888
            else -> options.config
        }
        
        val drawable = MovieDrawable(
            movie,
            config,
            options.premultipliedAlpha,
        )
        // -1 is passed when no repeat count parameter is set.
        drawable.d(options.parameters.repeatCount() ?: -1)
        
        val onStart = options.parameters.animationStartCallback()
        val onEnd = options.parameters.animationEndCallback()
        // A callback is registered only when at least one of the start or end callbacks exists.
        if (onStart != null || onEnd != null) {
            drawable.registerAnimationCallback(c(onStart, onEnd))
        }
        
        drawable.c(options.parameters.animatedTransformation())
        
        DecodeResult(
            drawable = drawable,
            isSampled = false,
        )
    }
    
    class Factory(private val enforceMinimumFrameDelay: Boolean = true) : Decoder.Factory {
        
        override fun create(
            result: MediaSource2,
            options: Options,
            imageLoader: ImageLoader,
        ): Decoder? {
            return if (!isGifSource(ImageScaling, result.source.source)) null else GifDecoder(result.source, options, enforceMinimumFrameDelay)
        }
        
        /**
         * Every Factory equals every other whatever its enforceMinimumFrameDelay, and hashCode
         * stays consistent by using the class hash.
         */
        override fun equals(other: Any?) = other is Factory
        
        override fun hashCode() = javaClass.hashCode()
    }

    companion object
}
