/*
 * Turns a parameter notification's JSON payload into a LockParameterNotification. The payload's
 * param string picks a registered parameter key, and that key's type drives deserialization of the
 * whole payload. Names that match no key fall back to an Unknown parameter that carries the raw
 * integer value.
 */
package unnamed

import com.google.gson.JsonDeserializationContext
import com.tallevo.device.communication.exception.DeviceNotificationException
import com.tallevo.device.communication.model.LockParameter
import com.tallevo.device.communication.notification.LockParameterNotification
import com.tallevo.device.communication.notification.core.NotificationHeader

class ParameterNotificationParser : NotificationParser() {

    companion object {
        /**
         * Keyed by each key's reply name (responseParam); if two entries share a name, the last one wins.
         */
        @JvmField
        val parametersByName: Map<String, LockParameter.ParameterKey<out LockParameter>> =
            LockParameter.KEYS.associateBy { it.responseParam }
    }

    override fun parse(
        header: NotificationHeader,
        payload: JsonObject,
        context: JsonDeserializationContext
    ): Notification {
        // A missing or non-primitive param stops parsing with a DeviceNotificationException.
        val paramName = payload["param"]?.takeIf { it.isJsonPrimitive }?.asString
            ?: throw DeviceNotificationException("Payload doesn't have param property")
        val parameterKey = parametersByName[paramName]
        return when {
            parameterKey != null ->
                LockParameterNotification(
                    context.deserialize<LockParameter>(payload, parameterKey.type),
                    header.command,
                )
            else -> {
                // An unrecognised name is kept and the value is read as an integer, so param "foo"
                // with value 3 gives Unknown("foo", 3).
                LockParameterNotification(
                    LockParameter.Unknown(paramName, payload["value"].asInt),
                    header.command,
                )
            }
        }
    }
}
