/*
 * Turns a notification payload into the configured notification class through the Gson context and
 * ignores the header. isEnabled only reports payloadRequiresHeader.
 */
package unnamed

import com.google.gson.JsonDeserializationContext
import com.tallevo.device.communication.notification.core.NotificationHeader

class DeserializingNotificationFactory(
    private val notificationClass: Class<out Notification>,
    private val payloadRequiresHeader: Boolean,
): NotificationParser() {
    /**
     * Enablement mirrors the constructor flag; no other check is made.
     */
    override fun isEnabled(): Boolean = payloadRequiresHeader
    override fun parse(
        header: NotificationHeader,
        payload: JsonObject,
        context: JsonDeserializationContext,
    ): Notification = context.deserialize(payload, notificationClass)

}
