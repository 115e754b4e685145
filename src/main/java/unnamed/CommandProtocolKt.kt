/*
 * Extension helpers on DeviceCommand that build a display name and check protocol support through
 * a map keyed by connection type.
 */
package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand

fun DeviceCommand<*>.formatCommandName(): String {
    // For id 7 this yields "#7 " followed by the describe() text.
    return "#" + id + " " + describe()
}

fun DeviceCommand<*>.isProtocolUnsupported(protocol: AugustDeviceType, connectionType: ConnectionType): Boolean {
    return !supportsProtocol(protocol, connectionType)
}

fun DeviceCommand<*>.supportsProtocol(protocol: AugustDeviceType, connectionType: ConnectionType): Boolean {

    // A connection type with no entry counts as unsupported, so isProtocolUnsupported returns
    // true.
    val set = protocolSupport[connectionType]
    return set != null && set.contains(protocol)
}
