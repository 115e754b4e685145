/*
 * Builds an analytics event from the model plus device info, adds the event type under "event",
 * and posts it.
 */
package unnamed

object AutoUnlockTracker {
  @JvmStatic
  fun trackAutoUnlockEvent(autoUnlockEventType: AutoUnlockEvent, autoUnlockModel: AutoUnlockModel) {
    val event = AutoUnlockEventBuilder(DeviceInfoBuilder(), autoUnlockModel).build()
    event.addProperty("event", autoUnlockEventType.eventType)
    EventBus.post(event)
  }
}
