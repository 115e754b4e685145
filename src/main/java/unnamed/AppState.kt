/*
 * Immutable snapshot of activity, login and Bluetooth permission flags.
 */
package unnamed

data class AppState(
    val isActive: Boolean,
    val isLoggedIn: Boolean,
    val isBluetoothPermissionGranted: Boolean
)
