package unnamed

interface DeviceEventListener {
    /**
     * Each event arrives as a DeviceEvent, which carries its deviceId.
     */
    fun onEvent(event: DeviceEvent)
}
