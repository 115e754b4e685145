package unnamed

/**
 * A subscription task for the events of a specific client and topic.
 *
 * @param client The client whose current update is read.
 * @param topic The topic passed to the subscriber along with the events.
 */
internal class SubscriptionTask(
  private val client: com.google.android.gms.internal.home.zzi,
  private val topic: String,
) : z5a.b<EventSender> {
  override fun a(subscriber: EventSender) {
    notifySubscriber(subscriber)
  }

  override fun b() {}

  /**
   * Sends the given subscriber the object id and events of the client's current update.
   *
   * @param subscriber The subscriber to send the events to.
   */
  private fun notifySubscriber(subscriber: EventSender) {
    // The update is read again on every call rather than kept from an earlier one.
    val update = client.a0()
    // For any other kind the subscriber is sent nothing.
    when (update.kind) {
      // Only updates of this kind carry an event list.
      3 ->
        subscriber.sendEvents(
          topic,
          update.config.objectId,
          ro3.k1(update.config.eventsList.map { it.toNotification() }),
        )

      else -> {}
    }
  }
}
