package unnamed

import android.net.Uri
import coil.request.Options

/**
 * Format [Uri] resources where the scheme is 'android.resource' in a cache key.
 */
class ResourceUriCacheKeyFactory : DataFormatter<Uri> {
    override fun format(data: Uri, options: Options): String {
        // The configuration suffix gives one resource URI a separate key per configuration.
        return if (data.scheme == "android.resource") {
            "$data-${options.context.resources.configuration.keySuffix()}"
        } else {
            data.toString()
        }
    }
}
