/*
 * Activity for a hub's Wi-Fi settings; onCreate only defers to BaseActivity. Its companion maps
 * each HubState to a route string, with argument placeholders written in braces.
 */
package com.bradalia.luna.multiprotocolgateway.wifi

import android.os.Bundle
import com.bradalia.luna.framework.BaseActivity
import org.slf4j.LoggerFactory
import unnamed.HubState

class HubWifiSettingsActivity : BaseActivity() {

    /**
     * Read lazily, so the intent is consulted on first use; getStringExtra yields null when the
     * systemId extra is absent.
     */
    private val systemId by lazy { intent.getStringExtra("systemId") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * withDefault only takes effect through getValue; plain get or indexing still returns null for
     * a missing state, and the default route omits the successMessage query part.
     */
    companion object {
        private val logger = LoggerFactory.getLogger(HubWifiSettingsActivity::class.java.simpleName)

        // Unknown states fall back to the connected device list route
        val destinationRoutes: Map<HubState, String> = mapOf(
            HubState.HUB_CONNECTED_DEVICE_LIST to "HUB_CONNECTED_DEVICE_LIST?successMessage={successMessage}",
            HubState.HUB_CONNECTED_DEVICE_DETAIL to "HUB_CONNECTED_DEVICE_DETAIL/{deviceId}",
            HubState.HUB_DISCONNECT_DEVICE to "HUB_DISCONNECT_DEVICE/{deviceId}",
            HubState.HUB_UNCONNECTED_DEVICE_LIST to "HUB_UNCONNECTED_DEVICE_LIST?isFailed={isFailed}",
            HubState.HUB_CONNECTING to "HUB_CONNECTING/{deviceId}",
            HubState.HUB_CONNECTING_SUCCESS to "HUB_CONNECTING_SUCCESS?deviceImage={deviceImage}",
            HubState.HUB_CONNECTED_ZIGBEE_DEVICE_DETAIL to "HUB_CONNECTED_ZIGBEE_DEVICE_DETAIL",
            HubState.HUB_RESET_ZIGBEE_DEVICE to "HUB_RESET_ZIGBEE_DEVICE"
        ).withDefault { "HUB_CONNECTED_DEVICE_LIST" }
    }
}
