package unnamed

import android.net.Uri
import android.webkit.MimeTypeMap
import coil.request.Options

/** A [ImageFetcher] that retrieves images from an Android asset given a [Uri]. */
public class UriImageSource(
    val uri: Uri,
    val options: Options,
    ) : ImageFetcher {

    override suspend fun fetch(): AbstractDefaults {
        // The first path segment marks the asset uri; the rest is the asset path.
        val path = uri.pathSegments.drop(1).joinToString("/")
        return MediaSource2(
            source = imageSourceOf(
                options.context.assets.open(path).source().buffer(),
                options.context,
                AssetPathMetadata(path),
            ),
            mimeType = getMimeType(MimeTypeMap.getSingleton(), path),
            dataSource = ImageDataSource.DISK,
        )
    }

    public class Factory : ImageFetcher.Factory<Uri> {
        /**
         * Only asset uris are handled here; every other uri yields null.
         */
        override fun create(data: Uri, options: Options, imageLoader: ImageLoader): ImageFetcher? {
            return if (data.isAssetUri()) UriImageSource(data, options) else null
        }
    }
}
