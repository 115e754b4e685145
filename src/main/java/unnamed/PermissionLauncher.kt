/*
 * Stores a permission string, asks for it through the given launcher, and unregisters that
 * launcher on the main thread.
 */
package unnamed

import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.MainThread

class PermissionLauncher(
    private val mDelegate: ActivityResultLauncher<String>,
    private val permission: String
) {

    fun requestPermission() {
        mDelegate.launch(permission)
    }

    @MainThread
    fun unregister() {
        mDelegate.unregister()
    }
}
