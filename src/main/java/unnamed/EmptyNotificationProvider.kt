/*
 * Returns no actions; every notification gets an empty list.
 */
package unnamed

class EmptyNotificationProvider {
    fun getActionsFor(notification: BaseEvent): List<BaseEvent> {
        return emptyList()
    }
}
