/*
 * Holds what a name-editing screen shows: the full name, plus a status that is initial, updating
 * with the requested name, updated, or failed.
 */
package com.bradalia.luna.ui.accessControl.profile.editName

import unnamed.AccessErrorReason
import unnamed.ViewState
import unnamed.valueToString

data class AccessControlEditNameViewState(
    override val status: Status,
    val fullName: String
) : ViewState {

    sealed class Status {
        /**
         * Keeps the reason and, optionally, the status being attempted when it failed.
         */
        data class Failure(val error: AccessErrorReason, val operation: Status?) : Status()

        data object Initial : Status()

        data object SuccessfullyUpdated : Status()

        data class Updating(val newName: String) : Status() {
            /**
             * Passes newName through valueToString instead of printing it as the generated
             * data-class text would.
             */
            override fun toString(): String = "Updating(newName=" + newName.valueToString() + ")"
        }
    }
}
