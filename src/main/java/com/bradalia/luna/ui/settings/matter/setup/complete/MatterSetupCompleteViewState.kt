package com.bradalia.luna.ui.settings.matter.setup.complete

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import unnamed.ViewState

/**
 * State of the Matter setup complete screen: the fabric the lock joined and, once loaded, the name
 * and picture of its controller's network. Kept in the SavedStateHandle.
 */
@Parcelize
data class MatterSetupCompleteViewState(
    override val status: Status,
    val fabricData: MatterFabricData,
    val networkName: String? = null,
    val networkHeroUrl: String? = null,
) : Parcelable, ViewState {

    sealed class Status : Parcelable {
        @Parcelize data object Loading : Status()
        @Parcelize data object Loaded : Status()
        @Parcelize data object Failure : Status()
    }
}
