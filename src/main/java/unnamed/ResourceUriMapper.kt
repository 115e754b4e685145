/*
 * Rewrites an android.resource URI naming a resource by type and name, such as pkg/drawable/icon,
 * into pkg/<numeric id> using the package's resources.
 */
package unnamed

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options

class ResourceUriMapper : Mapper<Uri, Uri> {
    private fun isAndroidResourceUri(data: Uri): Boolean =
        data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE &&
            !data.authority.isNullOrBlank() &&
            data.pathSegments.size == 2

    override fun map(data: Uri, options: Options): Uri? {
        // URIs with another scheme, a blank authority or not exactly two path segments return
        // null.
        if (!isAndroidResourceUri(data)) return null

        // Resolve the named resource of the package to its numeric id.
        val packageName = data.authority.orEmpty()
        val resourcePackage = options.context.packageManager
            .getResourcesForApplication(packageName)
        val resourceId = resourcePackage.getIdentifier(data.pathSegments[1],
            data.pathSegments[0], packageName)

        // getIdentifier returns 0 when no resource matches, so check throws IllegalStateException.
        check(resourceId != 0) { "Invalid android.resource URI: $data" }

        val resourceUri = Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://" +
            "$packageName/$resourceId")

        return resourceUri
    }
}
