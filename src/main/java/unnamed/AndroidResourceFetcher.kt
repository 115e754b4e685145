/*
 * Loads an android.resource URI for the image pipeline. The authority chooses whose resources are
 * read, and the first path segment is the numeric resource id. XML resources are decoded as
 * drawables, and vector drawables are rasterized to a bitmap sized by the request options. Every
 * other resource is streamed raw with its density and MIME type.
 */
package unnamed

import android.content.ContentResolver
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.TypedValue
import android.webkit.MimeTypeMap
import coil.request.Options
import okio.buffer
import okio.source

class AndroidResourceFetcher(
    private val uri: Uri,
    private val options: Options
) : ImageFetcher {

    override suspend fun fetch(): AbstractDefaults {
        // A URI whose authority is the app's package and whose first segment is 123 gives id 123.
        // A blank authority, or a segment such as "drawable", yields null and throws.
        val authority = uri.authority?.takeIf { it.isNotBlank() }
        val id = uri.pathSegments.firstOrNull()?.toIntOrNull()
        if (authority == null || id == null) throwInvalidUri(uri)

        val context = options.context
        val resources = when (authority) {
            context.packageName -> context.resources
            else -> context.packageManager.getResourcesForApplication(authority)
        }

        // Determine the MIME type of the `uri`.
        val typedValue = TypedValue()
        // With resolveRefs set to true, references are followed, so for a file resource the string
        // holds its path. For example, res/drawable/icon.xml gives "/icon.xml" on the next lines.
        resources.getValue(id, typedValue, true)
        val path = typedValue.string.toString()
        val extension = MimeTypeMap.getSingleton().toMimeTypeFromExtension(path.substring(path.lastIndexOf('/')))

        // Any other MIME result, null included, takes the raw stream branch.
        if (extension == "text/xml") {
            // Load and decode the resource as a `Drawable`.
            var drawable = when (authority) {
                context.packageName -> context.getDrawableCompat(id)
                else -> context.getDrawableFromResources(resources, id)
            }

            // isSampled reports whether the drawable was rasterized.
            val isVector = drawable.isVectorDrawable()
            if (isVector) {
                // Rasterize the vector drawable into a bitmap.
                val bitmap = DrawableUtils.toBitmap(
                    drawable,
                    options.config,
                    options.size,
                    options.scale,
                    options.allowInexactSize
                )
                drawable = BitmapDrawable(context.resources, bitmap)
            }

            return DrawableResult(
                drawable = drawable,
                isSampled = isVector,
                dataSource = DataSource.DISK,
            )
        } else {
            val rawValue = TypedValue()
            // The buffered source is not closed here; it is handed to the response body.
            val source = resources.openRawResource(id, rawValue).source().buffer()

            // Get the image's density.
            val density = rawValue.density

            return MediaSource2(
                mediaSource = ResponseBodies.create(
                    source = source,
                    context = context,
                    resourceInfo = DrawableResourceInfo(
                        packageName = authority,
                        resourceId = id,
                        density = density,
                    ),
                ),
                mimeType = extension,
                dataSource = DataSource.DISK,
            )
        }
    }

    /**
     * The Nothing return type lets the compiler treat authority and id as non-null after the check
     * in fetch. error throws IllegalStateException.
     */
    fun throwInvalidUri(data: Uri): Nothing {
        error("Invalid android.resource URI: $data")
    }

    class Factory : ImageFetcher.Factory<Uri> {

        /**
         * Returns null for any URI whose scheme is not android.resource.
         */
        override fun create(data: Uri, options: Options, imageLoader: ImageLoader): ImageFetcher? {
            return if (isAndroidResource(data)) AndroidResourceFetcher(data, options) else null
        }

        private fun isAndroidResource(data: Uri): Boolean {
            return data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE
        }
    }

    companion object
}
