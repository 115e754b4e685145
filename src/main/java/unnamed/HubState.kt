/*
 * Enumerates eight named states for a hub flow: device lists, details, connection progress,
 * disconnect and reset.
 */
package unnamed

enum class HubState{
    HUB_CONNECTED_DEVICE_LIST,
    HUB_CONNECTED_DEVICE_DETAIL,
    HUB_DISCONNECT_DEVICE,
    HUB_UNCONNECTED_DEVICE_LIST,
    HUB_CONNECTING,
    HUB_CONNECTING_SUCCESS,
    HUB_CONNECTED_ZIGBEE_DEVICE_DETAIL,
    HUB_RESET_ZIGBEE_DEVICE
}
