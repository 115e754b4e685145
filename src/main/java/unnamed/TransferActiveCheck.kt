/*
 * Reports whether a progress response is in the data transfer, signature transfer or transfer
 * complete state.
 */
package unnamed

class TransferActiveCheck {
    suspend operator fun invoke(progress: ProgressResponse): Boolean =
        progress.state == FirmwareTransferState.DATA_TRANSFER ||
                progress.state == FirmwareTransferState.TRANSFER_COMPLETE ||
                progress.state == FirmwareTransferState.SIGNATURE_TRANSFER
}
