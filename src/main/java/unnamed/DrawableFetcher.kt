/*
 * Serves an already loaded Drawable to the image loader as a result from memory. When the drawable
 * calls for sampling, it is redrawn into a bitmap using the request's config, size and scale and
 * wrapped back as a drawable marked sampled. Otherwise the original drawable is returned
 * unsampled.
 */
package unnamed

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toDrawable
import coil.request.Options

internal class DrawableFetcher(
  private val drawable: Drawable,
  private val options: Options,
) : ImageFetcher {

  override suspend fun fetch(): AbstractDefaults {
    val result = when {
      drawable.shouldSample() -> DrawableResult(
        drawable = DrawableBitmapConverter.toBitmap(
          drawable = drawable,
          config = options.config,
          size = options.size,
          scale = options.scale,
          allowInexactSize = options.allowInexactSize,
        ).toDrawable(options.context.resources),
        isSampled = true,
        dataSource = DataSource.MEMORY,
      )
      else -> DrawableResult(
        drawable = drawable,
        isSampled = false,
        dataSource = DataSource.MEMORY,
      )
    }
    return result
  }

  /**
   * Creates one fetcher per drawable request and uses only the data and options, not the image
   * loader.
   */
  class DrawableFetcherFactory : ImageFetcher.Factory<Drawable> {

    override fun create(
      data: Drawable,
      options: Options,
      imageLoader: ImageLoader,
    ): ImageFetcher = DrawableFetcher(data, options)
  }
}
