/*
 * Lists the destinations of keypad setup. The companion exposes a fixed key string,
 * deviceImageUrlKey, through a getter over a private constant.
 */
package unnamed

enum class KeypadSetupRoute {
    KeypadScannerScreenHandler,
    RegisterDeviceRoute,
    NoUnpairedLockRoute,
    KeypadAScannerRoute,
    NoKeypadFoundRoute,
    LinkedKeypadFound,
    MultipleKeypadsFound,
    KeypadFoundRegisteredUnderCurrentUser,
    KeypadFoundRegisteredUnderAnotherUser,
    NoNetworkRoute;

    companion object {
        private const val DEVICE_IMAGE_URL = "deviceImageUrl"
        val deviceImageUrlKey: String
            get() = DEVICE_IMAGE_URL
    }
}
