package com.bradalia.luna.ui.setup.common.wifiProvision.driver

import androidx.annotation.Keep

/**
 * An enum representing possible errors when configuring Wi-Fi on a device.
 */
@Keep
enum class WifiConfigurationError {
    FAILED_WRONG_WIFI_PASSWORD,
    FAILED_NETWORK_NOT_FOUND,
    FAILED_UNKNOWN_ERROR,
    FAILED_BRIDGE_OVERRIDE_SETUP,
    FAILED_BRIDGE_ALREADY_SETUP
}
