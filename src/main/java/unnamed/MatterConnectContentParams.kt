/*
 * Picks Matter connect screen options: GLENCOE always has a QR code and recommends Google Home; IO
 * has none and recommends it only in the GoogleHome flow; other types throw IllegalStateException.
 */
package unnamed

import androidx.compose.runtime.Stable

data class MatterConnectContentParams(
  val deviceHasMatterQrCode: Boolean,
  val recommendGoogleHome: Boolean,
) {
  companion object {
    @Stable
    fun create(
      deviceType: DeviceType,
      flowType: DeviceVendor,
    ): MatterConnectContentParams {
      return when (deviceType) {
        DeviceType.GLENCOE -> MatterConnectContentParams(
          deviceHasMatterQrCode = true,
          recommendGoogleHome = true,
        )
        DeviceType.IO -> MatterConnectContentParams(
          deviceHasMatterQrCode = false,
          recommendGoogleHome = flowType == DeviceVendor.GoogleHome,
        )
        else -> error("Unsupported device type: $deviceType")
      }
    }
  }
}
