package com.bradalia.luna.alarms.hub_setup.internet_connection

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The hub's connecting-to-server step: "forced" = opened from the device settings, under the key
 * the first-commit actions into it write (EstablishSecureConnectionFragmentDirections,
 * SelectInternetConnectionTypeFragmentDirections: "isInDeviceSettings").
 */
data class ConnectingToServerFragmentArgs(val forced: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ConnectingToServerFragmentArgs(bundle.getBoolean("isInDeviceSettings"))
    }
}
