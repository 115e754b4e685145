package unnamed

class EventDispatcher(
    private val events: List<ProtoMessage2>,
    private val deviceId: String
) :
    EventStream.Listener<EventSender> {
    override fun accept(received: EventSender) {
        dispatchEvents(received)
    }

    override fun close() {
        //no-op
    }

    private fun dispatchEvents(subscriber: EventSender) {
        for (event in events) {
            // Only leading events of case 3 are dispatched; the first other case ends the loop
            if (event.eventCase == 3) {
                val objectId = event.update.objectId
                val payloads = event.update.eventsList.map { it.toNotification() }
                subscriber.sendEvents(deviceId, objectId, payloads.toMutableList())
            } else {
                break
            }
        }
    }
}
