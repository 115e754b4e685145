package unnamed

import com.bradalia.ble2.proto.keypad.KeypadConstants

/**
 * Represents a pending AK Command.
 */
internal data class KeypadPendingCommand(
    /**
     * The AK Parameter that is pending.
     */
    val akParam: KeypadConstants.AkParam,
    /**
     * The completion action for the AK Param operation.
     */
    val responseCallback: JsonErrorCallback,
)
