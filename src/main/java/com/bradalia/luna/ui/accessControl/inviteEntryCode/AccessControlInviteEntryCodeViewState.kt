/*
 * Holds the state of the invite-entry-code screen: a Status for the current step plus optional
 * data that the flow fills in as it loads.
 */
package com.bradalia.luna.ui.accessControl.inviteEntryCode

import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.ui.accessControl.model.UserItem
import kotlin.ranges.IntRange
import unnamed.ErrorType
import unnamed.ViewState

/**
 * Every field except status defaults to null, so a state can start from a status alone and gain
 * data later through copy.
 */
data class AccessControlInviteEntryCodeViewState(
    override val status: Status,
    val fullName: String? = null,
    val lockName: String? = null,
    val deviceSerialNumber: String? = null,
    val userItem: UserItem? = null,
    val existingUsersItems: List<UserItem>? = null,
    val credential: Credential? = null,
    val pinLengthRange: IntRange? = null,
    val deviceSupportsFingerprint: Boolean? = null,
    val supportsSchedules: Boolean? = null,
) : ViewState {

    sealed interface Status {

        data object Initial : Status

        data object Loading : Status

        data object ReadyForCreateEntryCode : Status

        data object CreateEntryCodeSuccess : Status

        data object ReadyToSaveEntryCode : Status

        data object SavingEntryCode : Status

        /**
         * Carries the schedule for the invite being sent.
         */
        data class SendingInvite(val schedule: Schedule) : Status

        /**
         * operation records the in-progress status that failed, or null, so a failure can be tied
         * to its step.
         */
        data class Failure(
            val error: ErrorType,
            val operation: Status?,
        ) : Status
    }
}
