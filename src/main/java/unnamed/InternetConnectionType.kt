package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Defines the type of network supported. There are two supported types ethernet and wifi.
 */
enum class InternetConnectionType(
  @StringRes val type: Int,
  @StringRes val description: Int,
  @DrawableRes val image: Int,
) {
  /**
   * Wifi uses the TV emitter setup topic as its description, and Ethernet uses the hub-connected
   * title.
   */
  Wifi(R.string.wifi, R.string.tv_emitter_setup_wifi_topic, R.drawable.ic_onboarding_wifi),
  Ethernet(R.string.ethernet, R.string.hub_device_connected_title, R.drawable.ic_ethernet);
}
