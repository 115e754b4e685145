/*
 * Handles a DataHolder result by decoding an InteractionClientResponse. Its single trait
 * notification, or else each notification in its batch, becomes an InteractionClient value. These
 * go to the listener as one SubscriberEvent tagged with the subscriber id.
 */
package unnamed

import com.google.android.gms.common.data.DataHolder

class NotificationCallbackTask(
    private val callback: SubscriberEventListener,
    private val subscriberId: String
) : DataHolderCallback() {
    override fun onResult(dataHolder: DataHolder) {
        val subscrId = subscriberId
        val listener = callback
        // use closes the holder after delivery, even if decoding or the listener throws.
        dataHolder.use { holder ->
            val response: InteractionClientResponse = holder.readInteractionResponse("InteractionClientResponse")
            // A single trait notification wins; an empty batch still yields an event with an empty
            // list.
            val subscriberMessage = if (response.hasTraitSubscriberNotification()) {
                val interactionEnvelope = response.traitSubscriberNotification
                listOf(InteractionClient.fromNotification(interactionEnvelope))
            } else {
                val interactionEnvelope = response.notificationBatch.notificationsList
                interactionEnvelope.map { InteractionClient.fromNotification(it) }
            }

            val subscriptionEvent = SubscriberEvent(
                subscrId,
                subscriberMessage.toList()
            )
            listener.onSubscriberEvent(subscriptionEvent)
        }
    }
}
