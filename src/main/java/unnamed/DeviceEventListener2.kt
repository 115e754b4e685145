package unnamed

/**
 * Declares no members; only gives a distinct type over DeviceEventListener.
 */
interface DeviceEventListener2 : DeviceEventListener
