package unnamed

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options
import java.io.File

/** Maps `file` [Uri]s to [File]s. */
class FileUriDecoder : Mapper<Uri, File> {

    /**
     * Accepts only non-asset URIs with no scheme or the file scheme.
     */
    fun isValidFileUri(data: Uri): Boolean {
        if (DrawableUtils.isAssetUri(data)) return false
        val scheme = data.scheme
        if (scheme != null && scheme != ContentResolver.SCHEME_FILE) return false
        // A missing path becomes empty and fails the slash check, as does any path without a
        // slash.
        val path = data.path.orEmpty()
        return '/' in path && DrawableUtils.firstPathSegment(data) != null
    }

    override fun map(data: Uri, options: Options): File? {
        if (!isValidFileUri(data)) {
            return null
        }

        // Strip the scheme, otherwise `File` won't be able to read the path.
        val fileUri = if (data.scheme != null) data.buildUpon().scheme(null).build() else data
        return File(fileUri.toString())
    }
}
