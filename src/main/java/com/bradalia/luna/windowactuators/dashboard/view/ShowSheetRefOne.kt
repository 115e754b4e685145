/*
 * Action that opens the bottom sheet by passing its scope, visibility flag and sheet state to
 * showSheetForOwner. ShowSheetRefTwo and ShowSheetRefThree have the same body.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class ShowSheetRefOne(
    private val scope: CoroutineScope,
    private val isVisible: MutableState<Boolean>,
    private val sheetState: ModalBottomSheetState
) : Function0<Unit> {
    override operator fun invoke() {
        WindowActuatorFragment.showSheetForOwner(this.scope, this.isVisible, this.sheetState)
    }
}
