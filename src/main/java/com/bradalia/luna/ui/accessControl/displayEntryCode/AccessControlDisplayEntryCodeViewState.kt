/*
 * Immutable state for the entry-code screen, where the view model sets code only alongside
 * DisplayEntryCode.
 */
package com.bradalia.luna.ui.accessControl.displayEntryCode

import unnamed.ErrorType
import unnamed.ViewState

data class AccessControlDisplayEntryCodeViewState(
    override val status: Status,
    val code: String? = null,
) : ViewState {

    sealed interface Status {
        data object Initial : Status
        data object Loading : Status
        data object DisplayEntryCode : Status
        data class Failure(val type: ErrorType) : Status
    }
}
