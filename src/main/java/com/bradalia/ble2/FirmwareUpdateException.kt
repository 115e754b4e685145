/*
 * Lists the ways a keypad firmware update can stop, as one sealed hierarchy so that a when over
 * them covers every kind. The kinds that carry details take a message, and the fixed failures are
 * singleton objects with set text.
 */
package com.bradalia.ble2

/**
 * Why a keypad firmware update stopped. The screens map each kind to its own message.
 */
sealed class FirmwareUpdateException(message: String?) : Exception(message) {

    class NoBleConnection(message: String? = null) : FirmwareUpdateException(message)

    class InvalidOtaState(message: String) : FirmwareUpdateException(message)

    class InvalidCommand(message: String) : FirmwareUpdateException(message)

    class InvalidResponse(message: String) : FirmwareUpdateException(message)

    class InsufficientBatteryLevel(message: String? = null) : FirmwareUpdateException(message)

    class IoFailure(message: String) : FirmwareUpdateException(message)

    class AbortFailure(message: String) : FirmwareUpdateException(message)

    object CheckUpdateFailure : FirmwareUpdateException("Could not check for a firmware update")

    object VerifyFirmwareVersionFailure : FirmwareUpdateException("Could not verify the installed firmware version")

    /**
     * Unknown passes a null message, so getMessage() returns null for it.
     */
    object Unknown : FirmwareUpdateException(null)
}
