/*
 * Returns a Bitmap that is already in memory as a BitmapDrawable result, marked as not sampled and
 * as coming from memory. The nested factory builds one fetcher for each Bitmap request.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import coil.request.Options

internal class BitmapFetcher(
    private val bitmap: Bitmap,
    private val options: Options
) : ImageFetcher {

    override suspend fun fetch(): FetchResult {
        return DrawableResult(
            drawable = BitmapDrawable(options.context.resources, bitmap),
            isSampled = false,
            dataSource = DataSource.MEMORY
        )
    }

    /**
     * Keeps no state of its own, so one factory instance can serve every request.
     */
    class BitmapFetcherFactory : ImageFetcher.Factory<Bitmap> {
        override fun create(data: Bitmap, options: Options, imageLoader: ImageLoader): ImageFetcher {
            return BitmapFetcher(data, options)
        }
    }
}
