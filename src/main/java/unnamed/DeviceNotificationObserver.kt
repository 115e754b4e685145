package unnamed

/**
 * The default sinceTimestamp is evaluated on each call, in epoch milliseconds.
 */
interface DeviceNotificationObserver {
  /**
   * Returns a flow of device notifications starting from [sinceTimestamp].
   */
  fun observeDeviceNotifications(
    sinceTimestamp: Long = System.currentTimeMillis()
  ): Flow<Notification2>
}
