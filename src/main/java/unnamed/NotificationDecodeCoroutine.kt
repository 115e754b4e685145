/*
 * Decodes one received BLE notification payload and hands each resulting notification to the
 * transport. The payload is decrypted and parsed as JSON first. Raw-byte decoding runs only when
 * that gives nothing or an unknown first notification. A decryption error is logged only if raw
 * decoding also finds nothing. Errors raised inside, including a null payload, are caught and
 * logged instead of reaching the caller.
 */
package unnamed

import com.tallevo.device.communication.notification.core.UnknownNotification
import com.tallevo.device.core.exception.DeviceException
import kotlinx.coroutines.CoroutineScope
import no.nordicsemi.android.ble.data.Data

private class NotificationDecodeCoroutine(
    private val data: Data,
    private val isSecure: Boolean,
    private val transport: BaseBleManager,
) {
    suspend fun run(scope: CoroutineScope) {
        try {
            val value = data.value ?: throw DeviceException("Notification data value is null")
            // The channel follows isSecure and is passed to both parsers and the debug log.
            val source = if (isSecure) MessageSource.Channel.BLE_SECURE else MessageSource.Channel.BLE
            val decrypted = transport.decryptData(value, isSecure = isSecure)
            val json = decrypted?.jsonText
            val bytes = decrypted?.rawBytes
            if (DeveloperSettings.defaultInstance.debugLogging) {
                transport.getLogger2().debug(
                    "Decoded notification data: json=${json}, data=${bytes.bytesToHexOrNull()}, error=${decrypted?.error}, source=${source}",
                )
            }
            // A null JSON text gives no notifications, which leads to the raw-byte path below.
            val notifications =
                if (json != null) transport.parseNotifications(json, source) else emptyList()
            for (event in notifications) {
                transport.onNotificationReceived2(event)
            }
            if (bytes != null) {
                // Example: if JSON parsing gives an UnknownNotification followed by X, raw
                // decoding still runs, even though both were already delivered.
                val isUnknown =
                    notifications.isEmpty() || notifications.firstOrNull() is UnknownNotification
                if (isUnknown) {
                    val rawNotifications = transport.decodeRawNotifications(bytes, source)
                    if (rawNotifications.isNotEmpty()) {
                        for (event in rawNotifications) {
                            transport.onNotificationReceived2(event)
                        }
                    } else if (decrypted?.error != null) {
                        transport.getLogger2().error(
                            throwable = decrypted.error,
                            message = "Can't decode notification data",
                        )
                    }
                }
            }
        } catch (error: Throwable) {
            transport.getLogger2().error(
                throwable = error,
                message = "Can't decode received notification",
            )
        }
    }
}
