package com.bradalia.luna.wifi.setup.model.impl

/** What a device needs to join a network during setup. */
sealed class ConnectionCredentials {

    /** A Wi-Fi network: its name, optionally its access point, and its password. */
    data class WifiCredentials(
        val ssid: String,
        val bssid: String?,
        val password: String
    ) : ConnectionCredentials()
}
