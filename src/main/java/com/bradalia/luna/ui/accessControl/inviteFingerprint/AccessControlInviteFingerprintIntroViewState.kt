/*
 * Holds what the fingerprint invite intro screen renders, namely a status from a closed set plus
 * the optional external device id and limit flag that the view model fills in.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import com.tallevo.device.core.model.DeviceId
import unnamed.SetupError
import unnamed.ViewState

data class AccessControlInviteFingerprintIntroViewState(
    override val status: Status,
    val externalDeviceId: DeviceId? = null,
    val maxFingerprintsReached: Boolean = false
) : ViewState {

    sealed interface Status {
        data object Uninitialized : Status
        data object Initial : Status
        data object Ready : Status
        data object Connecting : Status
        /**
         * Pairs a SetupError with an optional Status, and every Failure the view model builds
         * passes null for it.
         */
        data class Failure(val error: SetupError, val operation: Status?) : Status
        data object FailedToConnect : Status
        data object FailedToCheckFingerprintLimit : Status
    }
}
