/*
 * Holds the immutable state of the firmware update check screen as one Status2 value, where
 * Success carries the update list and Failure the error type. withStatus returns a copy with a new
 * status.
 */
package com.bradalia.luna.ui.setup.firmwareUpdate.check

import com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateData
import unnamed.ViewState
import unnamed.UpdateErrorType

data class FirmwareUpdateCheckViewState(override val status: Status2) : ViewState {
    fun withStatus(status: Status2): FirmwareUpdateCheckViewState = copy(status = status)

    sealed class Status2 {
        data object Initial : Status2()
        data object Checking : Status2()
        data class Success(val updates: List<FirmwareUpdateData>) : Status2()
        data class Failure(val error: UpdateErrorType) : Status2()
    }
}
