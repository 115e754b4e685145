/*
 * Builds the dashboard's root composable: it keeps every state holder, handler dependency and
 * snackbar host the screen needs, and on invoke it hands them unchanged to WindowActuatorLayout.
 * The padded, themed ConstraintLayout it opens provides the scope that WindowActuatorLayout uses
 * for its constraints. A new WindowActuatorLayout is built and invoked on every composition, so
 * this class keeps no state of its own between passes.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.windowactuators.dashboard.viewmodel.WindowActuatorDashboardViewModel
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorDashBoardDataStatus
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorDashBoardListData
import unnamed.AppTheme
import unnamed.DeviceDialogState
import kotlinx.coroutines.CoroutineScope

/**
 * Gathers the dashboard state and hands all of it to WindowActuatorLayout, which draws inside a
 * ConstraintLayout.
 */
@OptIn(ExperimentalMaterialApi::class)
class WindowActuatorContent(
    private val sheetState: ModalBottomSheetState,
    private val dataStatus: MutableState<WindowActuatorDashBoardDataStatus>,
    private val isDialogVisible: MutableState<Boolean>,
    private val isContentVisible: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val fragment: WindowActuatorFragment,
    private val deviceListValue: MutableState<WindowActuatorDashBoardListData>,
    private val viewModel: WindowActuatorDashboardViewModel,
    private val systemId: String,
    private val deviceId: String,
    private val selectedName: MutableState<String>,
    private val isOtaUpdateAvailable: MutableState<Boolean>,
    private val systemMessage: MutableState<String>,
    private val messageSnackbarState: SnackbarHostState,
    private val warningSnackbarState: SnackbarHostState,
    private val infoSnackbarState: SnackbarHostState,
    private val successSnackbarState: SnackbarHostState,
    private val isSheetOpen: MutableState<Boolean>,
    private val deviceDialogState: MutableState<DeviceDialogState>,
) {
    /**
     * As an operator, an instance can be called like a composable function with the padding its
     * caller supplies, for example content(innerPadding).
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Padding comes before fillMaxSize and background, so the background colour fills only the
        // area inside the padding and the padded strip is not painted.
        val modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(AppTheme.colors.background)

        // The library's ConstraintLayout measures with its own measurer and scope, and remeasures when the
        // content's helpers change.
        ConstraintLayout(modifier) {
            // Arguments bind by position to WindowActuatorLayout's constructor, so their order
            // must follow that constructor. This is the ConstraintLayoutScope receiver, the no-op
            // lambda fills the onRelayout slot, and the trailing () invokes the new instance at
            // once.
            WindowActuatorLayout(
                this,
                {},
                sheetState,
                dataStatus,
                isDialogVisible,
                isContentVisible,
                coroutineScope,
                fragment,
                deviceListValue,
                viewModel,
                systemId,
                deviceId,
                selectedName,
                isOtaUpdateAvailable,
                systemMessage,
                messageSnackbarState,
                warningSnackbarState,
                infoSnackbarState,
                successSnackbarState,
                isSheetOpen,
                deviceDialogState
            )()
        }
    }
}
