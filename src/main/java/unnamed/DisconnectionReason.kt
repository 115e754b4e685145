/*
 * Lists the ways a device connection can end and maps raw numeric disconnection codes onto them.
 * fromCode first checks a fixed set of small codes, then the GATT_ERROR constant from GattError,
 * and logs and returns UNKNOWN for anything else.
 */
package unnamed

import no.nordicsemi.android.ble.error.GattError

/**
 * Reasons a connection to a device can end.
 */
enum class DisconnectionReason {
    NONE,
    UNKNOWN,
    NOT_SUPPORTED,
    SECURITY_EXCEPTION,
    LINK_UNAVAILABLE,
    MAC_UNAVAILABLE,
    INIT_FAILED,
    AUTH_FAILED,
    AUTH_NETWORK_ERROR,
    FAILED_TO_CONNECT,
    UNREACHABLE,
    TIMEOUT,
    TIMEOUT_UNREACHABLE,
    TIMEOUT_INIT,
    LINK_LOSS,
    TERMINATE_LOCAL_HOST,
    TERMINATE_PEER_USER,
    GATT_ERROR,
    BRIDGE_OFFLINE,
    FATAL_PROTOCOL_ERROR,
    CLIENT,
    CLIENT_INACTIVITY,
    OTA_UPDATE_COMPLETE,
    OTA_UPDATE_ERROR,
    RECONNECTION,
    NO_INTERNET;

    companion object {
        private val log: Logger = AugustLogging.getLogger("DisconnectionReason")
        fun fromCode(code: Int): DisconnectionReason {
            // Codes -1, 0 and 5 return UNKNOWN without a warning. Codes 1, 2, 3 and 4 each map to
            // their own reason, and 10 maps to TIMEOUT.
            when (code) {
                -0x0001, 0x0000 -> {
                    return UNKNOWN
                }
                0x0001 -> {
                    return TERMINATE_LOCAL_HOST
                }
                0x0002 -> {
                    return TERMINATE_PEER_USER
                }
                0x0003 -> {
                    return LINK_LOSS
                }
                0x0004 -> {
                    return NOT_SUPPORTED
                }
                0x0005 -> {
                    return UNKNOWN
                }
                0x000a -> {
                    return TIMEOUT
                }
            }
            // This check runs after the when, so a code that equalled both GATT_ERROR and a listed
            // value would get the listed mapping.
            if (code == GattError.GATT_ERROR) {
                return GATT_ERROR
            }
            log.warn("Unknown disconnection reason: $code")
            return UNKNOWN
        }
    }
}
