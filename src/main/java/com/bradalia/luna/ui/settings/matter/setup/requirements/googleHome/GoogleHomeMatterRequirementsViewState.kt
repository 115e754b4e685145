/*
 * Parcelable screen state with a load status plus the requirements URL and popup HTML, all three
 * nullable and null by default.
 */
package com.bradalia.luna.ui.settings.matter.setup.requirements.googleHome

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import unnamed.PairingError
import unnamed.ViewState

@Parcelize
data class GoogleHomeMatterRequirementsViewState(
    override val status: Status,
    val requirementsHtmlUrl: String? = null,
    val googleHomePopupHtml: String? = null,
    val anotherAppPopupHtml: String? = null
) : Parcelable, ViewState {
    /**
     * Status is Parcelable so it can be saved with the rest of the state; Failure carries the
     * PairingError that handleError switches on.
     */
    @Parcelize
    sealed class Status : Parcelable {
        @Parcelize
        data object Loading : Status()

        @Parcelize
        data object Ready : Status()

        @Parcelize
        data class Failure(val error: PairingError) : Status()
    }
}
