/*
 * Forwards every batch of trait notifications as one list value into the given subscription scope.
 * The handle argument is ignored, so batches from all handles are sent the same way.
 */
package unnamed

class TraitNotificationForwarder(
    private val notificationSink: SubscriptionScope
) : TraitNotificationListener {
    override fun onTraitNotifications(
        handle: String,
        traitNotifications: List<DeviceTraitNotification>
    ) {
        SubscriptionFlow.sendValue(
            scope = notificationSink,
            value = traitNotifications
        )
    }
}
