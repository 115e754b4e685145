package unnamed

import com.tallevo.device.communication.exception.DeviceNotificationException
import com.tallevo.device.communication.model.LockParameter
import com.tallevo.device.communication.notification.LockParameterNotification
import com.tallevo.device.communication.notification.core.NotificationHeader

class ParameterNotificationParser : NotificationParser() {

    companion object {
        /**
         * Keyed by c() of each entry; if two entries share a key, the last one wins.
         */
        @JvmField
        val parametersByName: Map<String, LockParameter.b<LockParameter>> =
            LockParameter.a().associateBy { it.c() }
    }

    override fun parse(
        header: NotificationHeader,
        payload: JsonObject,
        context: NotificationContext
    ): DeviceNotification {
        // A payload without param fails the whole notification, but an unrecognised name does not.
        val paramName = payload["param"]?.asStringOrNull()
            ?: throw DeviceNotificationException("Payload doesn't have param property")
        val parameterKey = parametersByName[paramName]
        return when {
            parameterKey != null ->
                LockParameterNotification(
                    context.deserialize<LockParameter>(payload, parameterKey.a()),
                    header.command,
                )
            else -> {
                // Names not in parametersByName still produce a notification, with the raw name
                // and value.
                LockParameterNotification(
                    LockParameter.Unknown(paramName, payload["value"].value),
                    header.command,
                )
            }
        }
    }
}
