/*
 * Maps each delivery mode one-to-one onto a device address kind; for example, BLUETOOTH becomes
 * DIRECT.
 */
package unnamed

fun DeliveryMode.toTransportType(): DeviceAddress = when (this) {
    DeliveryMode.UNSPECIFIED -> DeviceAddress.UNSPECIFIED
    DeliveryMode.BLUETOOTH -> DeviceAddress.DIRECT
    DeliveryMode.SERVICE_RELIANCE -> DeviceAddress.REMOTE
    DeliveryMode.BRIDGE_CONNECTION -> DeviceAddress.PEER
}
