package unnamed

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject
import com.tallevo.device.communication.notification.core.NotificationHeader
import com.tallevo.device.communication.notification.CommitCredentialResultNotification
import com.tallevo.device.communication.notification.CredentialScheduleNotification
import com.tallevo.device.communication.notification.ExtModuleSerialNumberNotification
import com.tallevo.device.communication.notification.SetKeycodeResultNotification
import com.tallevo.device.communication.notification.ClearKeycodeResultNotification
import com.tallevo.device.communication.notification.LockActionResultNotification
import com.tallevo.device.communication.notification.UnityHostLockVersionsNotification
import com.tallevo.device.communication.notification.UnityParametersNotification
import com.tallevo.device.communication.model.UnityParameter

/**
 * Which notification a lock's JSON message is (LockBleNotificationDeserializer). A "Response"
 * carries the command it answers in its header: its payload goes to that command's parser. The
 * commands are the lock's own, as the app's BLE layer (ble2 LockBleAgent and the commands it
 * sends) names them: "GetStatus" replies with a "status" payload (NotificationDeserializer),
 * "GetParameter"/"SetParameter" with a "param" payload, "UnityHostLockInfo" with "unityHostInfo",
 * "GetLog" with a "log_type" event, "UnityLockFWVersions" and "ExtModuleSerial" with their own
 * notifications' fields, "Lock"/"Unlock" with the action's result (its "error" and the header's
 * command), "KeyCode_Set"/"KeyCode_Access"/"KeyCode_Commit"/"KeyCode_Clear" with an entry code's slot results, "SetUnity"/"GetUnity" with the Unity parameters. A message with no header names its command at the top level: the commands whose
 * payload is a plain notification are read the same way there.
 */
object LockNotificationRegistry {
    private val plainTypes: Map<String, Class<out Notification>> = mapOf(
        "UnityLockFWVersions" to UnityHostLockVersionsNotification::class.java,
        "ExtModuleSerial" to ExtModuleSerialNumberNotification::class.java,
    )

    private val parsers: Map<String, NotificationParser> = buildMap {
        put("GetStatus", NotificationDeserializer())
        val parameterParser = ParameterNotificationParser()
        put("GetParameter", parameterParser)
        put("SetParameter", parameterParser)
        put("UnityHostLockInfo", UnityHostLockNotificationHandler())
        put("GetLog", LockEventNotificationParser())
        val lockActionParser = DeserializingNotificationFactory(LockActionResultNotification::class.java, true)
        put("Lock", lockActionParser)
        put("Unlock", lockActionParser)
        // an entry code written to a slot (set, its schedule, commit); the schedule's payload names its fields as
        // the lock does (type, start, end)
        put("KeyCode_Set", DeserializingNotificationFactory(SetKeycodeResultNotification::class.java, false))
        put("KeyCode_Commit", DeserializingNotificationFactory(CommitCredentialResultNotification::class.java, false))
        put("KeyCode_Clear", DeserializingNotificationFactory(ClearKeycodeResultNotification::class.java, false))
        put("KeyCode_Access", object : NotificationParser() {
            override fun parse(header: NotificationHeader, data: JsonObject, context: JsonDeserializationContext) =
                CredentialScheduleNotification(data["slot"].asInt, 0, data["type"].asInt, data["start"].asLong, data["end"].asLong)
        })
        // the Unity parameters set or read, by name with their value and error, under "setUnityParams"/"getUnityParams" (as
        // Lock.sendSetUnitySettings reads them); a name with no key stays Unknown
        val unityParser = object : NotificationParser() {
            override fun parse(header: NotificationHeader, data: JsonObject, context: JsonDeserializationContext) =
                UnityParametersNotification((data["setUnityParams"] ?: data["getUnityParams"]).asJsonObject.entrySet().map { (name, p) ->
                    UnityParameter.KEYS.firstOrNull { it.param == name }?.let { context.deserialize<UnityParameter>(p, it.type) }
                        ?: UnityParameter.Unknown(name, p.asJsonObject["value"].asByte, p.asJsonObject["error"].asInt)
                })
        }
        put("SetUnity", unityParser)
        put("GetUnity", unityParser)
        plainTypes.forEach { (command, type) -> put(command, DeserializingNotificationFactory(type, false)) }
    }

    /** The notification class of a top-level [command] message, null for a command the app does not read. */
    fun typeFor(command: String): Class<out Notification>? = plainTypes[command]

    /** The parser of the payload of a "Response" to [command], null for a command the app does not read. */
    fun parserFor(command: String): NotificationParser? = parsers[command]
}
