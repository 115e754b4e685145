/*
 * Turns system back presses into hiding the bottom sheet, but only while the sheet is visible.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.activity.compose.BackHandler
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BackHandlerContent(
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        BackHandler(sheetState.isVisible) {
            // hide() suspends while the sheet animates, so it is launched on the scope.
            scope.launch {
                sheetState.hide()
            }
        }
    }
}
