package unnamed

interface DeviceEventListener {
    /**
     * Each event arrives typed only as a DeviceIdProvider.
     */
    fun onEvent(event: DeviceIdProvider)
}
