/*
 * Reports an outcome as either a Uri or an Exception.
 */
package unnamed

import android.net.Uri

interface UriCallback {
    fun onSuccess(uri: Uri)
    fun onFailure(exception: Exception)
}
