/*
 * Holds the state of a fingerprint invite screen as one required status plus optional data. Every
 * other field has a default of null or false, so a state can start with only a status and gain
 * data through copy as loading and registration go on. The status moves through loading,
 * registration and end results. Only RegistrationSuccess and RegistrationCanceled set isTerminal
 * to true.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.model.deviceResourceModel.DeviceWebURLModel
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import unnamed.FingerprintLabel
import unnamed.NavigationSide
import unnamed.SetupError
import unnamed.ViewState

data class AccessControlInviteFingerprintViewState(
    override val status: RegistrationStatus,
    val externalDeviceId: DeviceId? = null,
    val isAllDataCollected: Boolean = false,
    val productImageUrl: String? = null,
    val webUrlsModel: DeviceWebURLModel? = null,
    val registrationSteps: List<RegistrationStepContent>? = null,
    val userId: UserId? = null,
    val schedule: Schedule? = null,
    val fullName: String? = null,
    val fingerprintName: Pair<NavigationSide, FingerprintLabel?>? = null,
    val lockName: String? = null,
    val phoneNumber: String? = null,
    val existingUsers: List<UserItem>? = null,
    val supportsSchedules: Boolean? = null,
    val changeScheduleIsRequired: Boolean? = null,
) : ViewState {
    /**
     * Throws IllegalStateException while userId is unset, so call it only once a user has been
     * chosen.
     */
    fun requireUserId(): UserId = userId ?: error("userId is null")

    /**
     * Pairs the text of one step with the URL of its image.
     */
    data class RegistrationStepContent(
        val content: String,
        val imageUrl: String,
    ) {
        // The string form leaves out the content and image URL.
        override fun toString(): String = "RegistrationStepContent()"
    }

    /**
     * isTerminal defaults to false, and each subclass passes its own value explicitly.
     */
    sealed class RegistrationStatus(val isTerminal: Boolean = false) {
        data object Loading : RegistrationStatus(isTerminal = false)

        data object Loaded : RegistrationStatus(isTerminal = false)
        data object FailedToLoadDeviceResources : RegistrationStatus(isTerminal = false)
        data object FailedToLoadUsers : RegistrationStatus(isTerminal = false)
        data object ReadyForRegistration : RegistrationStatus(isTerminal = false)

        /**
         * These statuses cover the registration itself, from start to finish or cancellation.
         */
        data object StartingRegistration : RegistrationStatus(isTerminal = false)
        data object ScanningFingerprint : RegistrationStatus(isTerminal = false)
        data object FinishingRegistration : RegistrationStatus(isTerminal = false)
        data object CancellingRegistration : RegistrationStatus(isTerminal = false)

        data object RegistrationSuccess : RegistrationStatus(isTerminal = true)
        data object RegistrationCanceled : RegistrationStatus(isTerminal = true)
        /**
         * Failure is not terminal. The operation field holds the status that the error belongs to,
         * or null.
         */
        data class Failure(
            val error: SetupError,
            val operation: RegistrationStatus?
        ) : RegistrationStatus(isTerminal = false)
    }
}
