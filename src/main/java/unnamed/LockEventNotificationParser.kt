/*
 * Turns a lock event notification payload into a LockEventNotification. The payload's log_type
 * string picks a LockEvent subtype from the eventTypes table, and Gson's context deserializes the
 * whole payload as that subtype. Each returned notification also keeps the raw payload as
 * eventJson.
 */
package unnamed

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject
import com.tallevo.device.communication.notification.LockEventNotification
import com.tallevo.device.communication.notification.LockEventNotification.LockEvent
import com.tallevo.device.communication.notification.core.NotificationHeader

class LockEventNotificationParser : NotificationParser() {
  override fun parse(
    header: NotificationHeader,
    payload: JsonObject,
    context: JsonDeserializationContext
  ): Notification {
    val logType = payload.get("log_type")?.asString
    // A missing log_type gives an Unsupported event rather than the null event of the cases below.
    if (logType == null) {
      logger.error("Payload doesn't have log_type property")
      return LockEventNotification(
        event = LockEvent.Unsupported,
        eventJson = payload
      )
    }

    // An unmapped log_type gives a successful null. A deserialization exception is logged at debug
    // level. Both cases end as a null event.
    val result = runCatching {
      return@runCatching eventTypes[logType]?.let {
        context.deserialize<LockEvent>(payload, it)
      }
    }
      .onFailure { throwable ->
        logger.debugWithThrowable(throwable, "Can't parse log event: $payload")
      }
    return LockEventNotification(
      event = result.getOrNull(),
      eventJson = payload
    )
  }

  /**
   * Maps each log_type string to the LockEvent subclass to deserialize into, so supporting a new
   * event type means adding an entry here.
   */
  private val eventTypes: Map<String, Class<out LockEvent>> = buildMap {
    registerType("GetLogError", LockEvent.GetLogError::class)
    registerType("LockOperation", LockEvent.LockOperation::class)
    registerType("LockOperationBlame", LockEvent.LockOperationBlame::class)
    registerType("DoorStateChanged", LockEvent.DoorStateChanged::class)
    registerType("KeypadInfo", LockEvent.KeypadInfo::class)
    registerType("KeypadOpen", LockEvent.KeypadOpen::class)
    registerType("KeypadClose", LockEvent.KeypadClose::class)
    registerType("KeypadWrongCode", LockEvent.KeypadWrongCode::class)
    registerType("MatterEventRegistration", LockEvent.MatterEventRegistration::class)
    registerType("MatterEventFabricAdded", LockEvent.MatterEventFabricAdded::class)
    registerType("MatterEventFabricRemoved", LockEvent.MatterEventFabricRemoved::class)
  }

  private companion object {
    private val logger = AugustLogging.getLogger("GetLogPayloadParser")
  }
}
