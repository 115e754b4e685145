package unnamed

interface DeviceNotificationSource {
    /**
     * The default timestamp is the current epoch millisecond, read on each call.
     */
    fun observeDeviceNotifications(sinceTimestamp: Long = System.currentTimeMillis()): Flow2<Notification2>
    val scope: CoroutineContextHolder
    val isObservationSupported: Boolean
        get() = false
    val deviceId: String
}
