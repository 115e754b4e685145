package unnamed

/**
 * A device's Matter connection (MatterConnectionImpl): commands go over the Matter fabric, and the
 * lock's notifications come from it. Callers fetch it with getConnection(connectionType(MatterDeviceConnection::class)),
 * as they fetch the BLE (DeviceConnection2) and Wi-Fi (TimedDeviceCommandSource) connections.
 */
interface MatterDeviceConnection : RetryingDeviceCommander, DeviceNotificationObserver
