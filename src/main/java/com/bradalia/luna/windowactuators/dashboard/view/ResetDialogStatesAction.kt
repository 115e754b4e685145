/*
 * Action that holds the five visibility states for the bottom sheet and the delete, rename, edit
 * and group dialogs. Each time it runs, it hands all five to the fragment's resetAllDialogs.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.compose.runtime.MutableState

class ResetDialogStatesAction(
    private val isSheetVisible: MutableState<Boolean>,
    private val isDeleteVisible: MutableState<Boolean>,
    private val isRenameVisible: MutableState<Boolean>,
    private val isEditVisible: MutableState<Boolean>,
    private val isGroupVisible: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        WindowActuatorFragment.Companion.resetAllDialogs(
            this.isSheetVisible,
            this.isDeleteVisible,
            this.isRenameVisible,
            this.isEditVisible,
            this.isGroupVisible
        )
    }
}
