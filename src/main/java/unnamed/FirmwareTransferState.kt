/*
 * Names firmware transfer states by their numeric status code.
 */
package unnamed

enum class FirmwareTransferState(val code: Int) {
    IDLE(0),
    READY_FOR_DOWNLOAD(1),
    DATA_TRANSFER(2),
    VERIFIED(3),
    ABORTED(4),
    PAUSED(5),
    PAUSED_VERIFIED(6),
    SIGNATURE_TRANSFER(7),
    TRANSFER_COMPLETE(8),
    INVALID_COMMAND(11),
    BATTERY_LOW(22);

    companion object {
        /**
         * Looks up a state by its code; a code not listed, such as 9, returns null.
         */
        val byCode = entries.associateBy { it.code }
    }
}
