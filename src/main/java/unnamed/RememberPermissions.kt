/*
 * Remembers a multiple-permissions state for the given permissions and returns it as an
 * AlertHandler, and onPermissionsResult receives each permission's grant result.
 */
package unnamed

import androidx.compose.runtime.Composable
import com.google.accompanist.permissions.rememberMutableMultiplePermissionsState

@Composable
fun rememberMultiplePermissions(
    permissions: List<String>,
    onPermissionsResult: (Map<String, Boolean>) -> Unit = {}
): AlertHandler {
    return rememberMutableMultiplePermissionsState(permissions, onPermissionsResult)
}
