/*
 * Refreshes the permission key on entering composition and whenever a different key is passed.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
fun ScannerWindowEffect(permissionKey: PermissionRequest) {
    LaunchedEffect(permissionKey) {
        permissionKey.refresh()
    }
}
