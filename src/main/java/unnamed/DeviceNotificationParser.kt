/*
 * Turns device notifications from BLE JSON, BLE byte packets or remote JSON objects into lists of
 * BaseEvent. Each parse method picks a deserializer by protocol and falls back to an
 * UnknownNotification when deserializing throws. It then stamps the result with its source, raw
 * input and one creation timestamp, and hands it to a mapper that may derive more events. In a
 * non-empty result the parsed event comes first, followed by the derived events marked as mapped.
 * Deserializers and Gson instances live in the companion object and are shared by every parser
 * instance.
 */
package unnamed

import com.google.gson.JsonObject
import com.tallevo.device.communication.exception.DeviceNotificationException
import com.tallevo.device.communication.notification.core.UnknownNotification
import com.tallevo.device.communication.notification.parsing.KeypadBleNotificationDeserializer
import com.tallevo.device.communication.notification.parsing.LockBleNotificationDeserializer
import com.tallevo.device.communication.notification.parsing.RemoteNotificationDeserializer

/**
 * Used to deserialize notifications.
 */
class DeviceNotificationParser(
    private val bleNotificationMapper: EmptyNotificationProvider = EmptyNotificationProvider(),
    private val remoteNotificationMapper: NotificationConverter = NotificationConverter(),
) {

    /**
     * Used by both BLE parse paths; the remote path does its own mapping with a different mapper.
     * An UnknownNotification skips mapping and is returned alone. Otherwise each derived action is
     * marked BLE_MAPPED and given creationTimestamp, so it shares a timestamp with its parent. For
     * example, if the mapper yields two actions, the result holds three events with the original
     * first.
     */
    fun expandNotification(
        notification: BaseEvent,
        creationTimestamp: Long,
    ): List<BaseEvent> =
        if (notification is UnknownNotification) {
            listOf(notification)
        } else {
            bleNotificationMapper.getActionsFor(notification)
                .onEach { action ->
                    action.source = Notification2.NotificationSource.BLE_MAPPED
                    action.sourceJson = ""
                    action.notificationTimestamp = creationTimestamp
                }
                .let { actions ->
                    if (actions.isEmpty()) {
                        // If the mapper derives nothing, the original is still returned, so the
                        // parsed event is never dropped.
                        return@let listOf(notification)
                    } else {
                        // The original is added before the derived actions so callers can rely on
                        // it being first.
                        mutableListOf<BaseEvent>().apply {
                            add(notification)
                            addAll(actions)
                        }
                    }
                }
        }

    /**
     * Parses a BLE JSON payload with the Gson built for the given protocol. It returns an empty
     * list only when Gson yields null, and throws if the result is not a BaseEvent.
     */
    fun parseJsonNotification(
        json: String,
        protocol: AugustDeviceType,
        source: Notification2.NotificationSource,
    ): List<BaseEvent> {
        // Taken once, before parsing, so the parsed event and every derived event carry the same
        // time.
        val creationTimestamp = System.currentTimeMillis()
        // Any throwable from deserialization is caught. It becomes an UnknownNotification whose
        // payload is set only when the throwable is a DeviceNotificationException, and is null
        // otherwise.
        val baseNotification = runCatching {
            val gson =
                when (protocol) {
                    // Reading value builds this Gson on first use; Kotlin's default lazy is
                    // synchronized, so concurrent first calls build it only once.
                    AugustDeviceType.AUGUST_KEYPAD -> keypadGson.value
                    AugustDeviceType.AUGUST_LOCK -> lockGson.value
                }
            gson.fromJson(json, Notification::class.java)
        }
            .getOrElse { throwable ->
                logger.verboseWithThrowable(throwable, "Can't parse notification: json=$json, protocol=$protocol, source=$source")
                // This fallback is never null, so the emptyList return is reached only when the
                // deserializer itself returns null.
                UnknownNotification((throwable as? DeviceNotificationException)?.payload)
            } ?: return emptyList()

        // The thrown exception is outside runCatching and reaches the caller. Passing the check
        // also smart-casts the value to BaseEvent below.
        if (baseNotification !is BaseEvent) {
            throw java.lang.RuntimeException("Notification ${baseNotification.javaClass} doesn't inherit AbstractNotification")
        }

        // Source, raw input and timestamp are set before expansion; expandNotification later
        // overwrites these fields only on the derived actions.
        baseNotification.apply {
            this.source = source
            this.sourceJson = json
            notificationTimestamp = creationTimestamp
        }
        return expandNotification(baseNotification, creationTimestamp)
    }

    /**
     * Byte-packet variant of parseJsonNotification with the same fallback, null and type handling.
     * The keypad deserializer is called through parsePacket and the lock one through parse.
     */
    fun parsePacketNotification(
        packet: ByteArray,
        protocol: AugustDeviceType,
        source: Notification2.NotificationSource,
    ): List<BaseEvent> {
        val creationTimestamp = System.currentTimeMillis()
        val baseNotification = runCatching {
            when (protocol) {
                AugustDeviceType.AUGUST_KEYPAD -> keypadDeserializer.parsePacket(packet)
                AugustDeviceType.AUGUST_LOCK -> lockDeserializer.parse(packet)
            }
        }
            .getOrElse { throwable ->
                logger.verboseWithThrowable(throwable, "Can't parse notification: packet=${packet.toHexString()}, protocol=$protocol, source=$source")
                UnknownNotification((throwable as? DeviceNotificationException)?.payload)
            } ?: return emptyList()

        if (baseNotification !is BaseEvent) {
            throw java.lang.RuntimeException("Notification ${baseNotification.javaClass} doesn't inherit AbstractNotification")
        }

        baseNotification.apply {
            this.source = source
            this.sourceJson = ""
            notificationTimestamp = creationTimestamp
        }
        return expandNotification(baseNotification, creationTimestamp)
    }

    /**
     * Remote variant with no protocol choice. The source is always REMOTE, and conversion uses
     * remoteNotificationMapper instead of expandNotification.
     */
    fun parseRemoteJsonNotification(json: JsonObject): List<BaseEvent> {
        val creationTimestamp = System.currentTimeMillis()
        val baseNotification = runCatching {
            remoteGson.value.fromJson(json, Notification::class.java)
        }
            .getOrElse { throwable ->
                logger.verboseWithThrowable(throwable, "Can't parse remote notification: json=$json")
                UnknownNotification((throwable as? DeviceNotificationException)?.payload)
            } ?: return emptyList()

        if (baseNotification !is BaseEvent) {
            throw java.lang.RuntimeException("Notification ${baseNotification.javaClass} doesn't inherit AbstractNotification")
        }

        baseNotification.apply {
            this.source = Notification2.NotificationSource.REMOTE
            this.sourceJson = json
            notificationTimestamp = creationTimestamp
        }

        // As in expandNotification, an unknown notification is returned alone without conversion.
        if (baseNotification is UnknownNotification) {
            return listOf(baseNotification)
        } else {
            return remoteNotificationMapper.convert(baseNotification)
                .onEach { mappedNotification ->
                    mappedNotification.source = Notification2.NotificationSource.REMOTE_MAPPED
                    // Unlike BLE-mapped actions, converted events keep the same json as their
                    // parent.
                    mappedNotification.sourceJson = json
                    mappedNotification.notificationTimestamp = creationTimestamp
                }
                .let { mappedActions ->
                    if (mappedActions.isEmpty()) {
                        return@let listOf(baseNotification)
                    } else {
                        mutableListOf<BaseEvent>().apply {
                            add(baseNotification)
                            addAll(mappedActions)
                        }
                    }
                }
        }
    }

    /**
     * Shared by all parser instances, so every parser uses the same deserializer objects and
     * lazily built Gson instances.
     */
    companion object {
        private val logger = AugustLogging.getLogger("DeviceNotificationParser")
        private val lockDeserializer = LockNotificationParser()
        private val keypadDeserializer = KeypadResponseParser()
        /**
         * Each Gson is built only when its protocol is first parsed. A parser that only sees
         * packets never builds any of them.
         */
        private val lockGson = lazy { createLockGson() }
        private val keypadGson = lazy { createKeypadGson() }
        private val remoteGson = lazy { createRemoteGson() }

        /**
         * The three factories differ only in the deserializer registered for Notification, so only
         * Notification lookups take the protocol-specific path.
         */
        private fun createLockGson() =
            GsonHolder.createGsonBuilder()
                .registerTypeAdapter(
                    Notification::class.java,
                    LockBleNotificationDeserializer()
                ).create()

        private fun createKeypadGson() =
            GsonHolder.createGsonBuilder()
                .registerTypeAdapter(
                    Notification::class.java,
                    KeypadBleNotificationDeserializer()
                ).create()

        private fun createRemoteGson() =
            GsonHolder.createGsonBuilder()
                .registerTypeAdapter(
                    Notification::class.java,
                    RemoteNotificationDeserializer()
                ).create()
    }
}
