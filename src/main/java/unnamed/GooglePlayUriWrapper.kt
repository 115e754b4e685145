/*
 * Wraps a store URI and checks whether the package named by its id query parameter is installed.
 */
package unnamed

import android.content.Context
import android.net.Uri
import com.bradalia.luna.utils.isAppInstalled

data class GooglePlayUriWrapper(
    val uri: Uri
) {
    constructor(uriStr: String) : this(Uri.parse(uriStr))

    val packageId: String? = uri.getQueryParameter("id")

    fun isInstalled(context: Context): Boolean {
        // No id parameter means not installed.
        return packageId?.let { context.isAppInstalled(it) } ?: false
    }
}
