/*
 * Action that opens the bottom sheet through showSheetForOwner using the captured scope,
 * visibility flag and sheet state. It is the same as ShowSheetRefOne and ShowSheetRefTwo.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class ShowSheetRefThree(
    private val scope: CoroutineScope,
    private val isVisible: MutableState<Boolean>,
    private val sheetState: ModalBottomSheetState
) : Function0<Unit> {
    override operator fun invoke() {
        WindowActuatorFragment.showSheetForOwner(this.scope, this.isVisible, this.sheetState)
    }
}
