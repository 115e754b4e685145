/*
 * String tags for hub registration, the hub check, sending network info, and the no-device-found
 * case.
 */
package com.bradalia.luna.windowactuators.model.setup

object HubSetupTag {
    const val HUB_REGISTER = "hub_register"
    const val CHECK_HUB = "check_hub"
    const val SEND_NETWORK_INFO = "send_network_info"
    const val NO_DEVICE_FOUND = "no_device_found"
}
