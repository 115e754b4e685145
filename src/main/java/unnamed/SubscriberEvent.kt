/*
 * Passing a subscriber to a calls its onEvent with name and items.
 */
package unnamed

class SubscriberEvent(val name: String, val items: List<Any?>) : z5a.b<EventSubscriber> {
    override fun a(subscriber: EventSubscriber) {
        subscriber.onEvent(name, items)
    }

    override fun b() {}
}
