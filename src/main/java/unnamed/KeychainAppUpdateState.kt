/*
 * Holds two flags for showing an app update dialog and banner, both off by default.
 */
package unnamed

data class KeychainAppUpdateState(
    val showAppUpdateDialog: Boolean = false,
    val showAppUpdateBanner: Boolean = false
)
