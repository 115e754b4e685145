package unnamed

/**
 * Each state maps to exactly one action; states already exited or paused send nothing.
 */
internal fun FirmwareTransferState.mapCancellationAction(): CancellationAction {
    // A when expression over the enum with no else branch: adding a FirmwareTransferState fails
    // compilation until it is mapped here.
    return when (this) {
        // No action needed - already exit state or paused
        FirmwareTransferState.IDLE,
        FirmwareTransferState.PAUSED,
        FirmwareTransferState.ABORTED,
        FirmwareTransferState.PAUSED_VERIFIED -> CancellationAction.NONE

        // Need to abort
        FirmwareTransferState.READY_FOR_DOWNLOAD,
        FirmwareTransferState.INVALID_COMMAND,
        FirmwareTransferState.BATTERY_LOW -> CancellationAction.SEND_ABORT

        // Need to pause - transfer in progress
        FirmwareTransferState.DATA_TRANSFER,
        FirmwareTransferState.SIGNATURE_TRANSFER -> CancellationAction.SEND_PAUSE

        // Verified - finish the transfer
        FirmwareTransferState.VERIFIED -> CancellationAction.SEND_FINISH

        // Transfer complete - disconnect
        FirmwareTransferState.TRANSFER_COMPLETE -> CancellationAction.DISCONNECT
    }
}

/**
 * Maps the current firmware transfer state to the appropriate cancellation action.
 *
 * - States where no action is needed are mapped to NONE
 * - States requiring abort are mapped to SEND_ABORT
 * - States requiring pause are mapped to SEND_PAUSE
 * - VERIFIED is mapped to SEND_FINISH
 * - TRANSFER_COMPLETE is mapped to DISCONNECT
 *
 * @param state The current firmware transfer state
 * @return [CancellationAction] The action to perform for cancellation
 */
internal fun getCancellationAction(state: FirmwareTransferState): CancellationAction {
    // Delegates unchanged to the extension, so both entry points always agree.
    return state.mapCancellationAction()
}
