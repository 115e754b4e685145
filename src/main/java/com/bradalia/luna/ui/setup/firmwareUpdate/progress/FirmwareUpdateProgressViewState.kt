package com.bradalia.luna.ui.setup.firmwareUpdate.progress

import unnamed.ViewState
import unnamed.UpdateErrorType

/**
 * State of the update screen for the image at updateIndex of updateCount queued images.
 */
data class FirmwareUpdateProgressViewState(
    override val status: Status,
    val updateIndex: Int,
    val updateCount: Int,
    val cancelAllowed: Boolean = false,
    val ioLock: Boolean? = null,
    val deviceImageUrl: String? = null,
) : ViewState {
    sealed class Status {
        data object Initial : Status()
        data object Starting : Status()
        /** progress is the transferred percentage, or null while it is unknown. */
        data class Transferring(val progress: Int?) : Status()
        data object Finalizing : Status()
        data object Success : Status()
        data class Failure(val error: UpdateErrorType) : Status()
    }
}
