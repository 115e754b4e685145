package unnamed

/**
 * Declares no members; only gives a distinct type over BaseEventListener.
 */
interface DeviceEventListener2 : BaseEventListener
