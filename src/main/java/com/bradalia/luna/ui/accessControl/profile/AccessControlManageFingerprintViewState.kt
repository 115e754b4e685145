/*
 * Describes each stage of removing or updating a fingerprint credential as one sealed status, from
 * initial, through in progress, to success or error.
 */
package com.bradalia.luna.ui.accessControl.profile

import com.tallevo.device.communication.model.CredentialType
import unnamed.AccessErrorReason
import unnamed.ViewState

/**
 * The whole view state is this single status, exposed through ViewState.
 */
data class AccessControlManageFingerprintViewState(
    override val status: AccessControlManageFingerprintViewState.Status2,
) : ViewState {

    sealed class Status2 {
        /**
         * operation can keep the in-progress status that failed, such as a RemovingFingerprint
         * with its slot and id, or it can be null.
         */
        data class Error(
            val error: AccessErrorReason,
            val operation: Status2?,
        ) : Status2()

        data object Initial : Status2()

        /**
         * Identifies the credential being removed by its type, slot and id.
         */
        data class RemovingFingerprint(
            val type: CredentialType,
            val slot: Int,
            val credentialId: String,
        ) : Status2()

        data object SuccessfullyRemoved : Status2()

        data object SuccessfullyUpdated : Status2()

        data class UpdatingCredential(
            val type: CredentialType,
            val slot: Int,
            val credentialName: String,
        ) : Status2()
    }
}
