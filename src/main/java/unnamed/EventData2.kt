package unnamed

/**
 * A device's state events as its data stream delivers them (DeviceLockController.observeDeviceState;
 * RemoteBridgeAdapter emits the channel's Gson JsonObjects): Gson's JsonObject under another name.
 */
typealias EventData2 = com.google.gson.JsonObject
