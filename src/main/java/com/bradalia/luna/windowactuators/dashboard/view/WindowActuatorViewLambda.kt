/*
 * Bundles the dashboard's shared Compose state, snackbar hosts and collaborators into one object
 * whose composable invoke draws the window actuator screen. Each call lays out a full-size Surface
 * holding a Scaffold and hands every stored value unchanged to WindowActuatorContent. The
 * MutableState objects are passed as the same instances, so writes made inside the content are
 * seen by whoever created them.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.bradalia.luna.windowactuators.dashboard.viewmodel.WindowActuatorDashboardViewModel
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorDashBoardDataStatus
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorDashBoardListData

import unnamed.PendingAction
import unnamed.UiScope

/**
 * The constructor references never change once set; showing a different houseId or groupId means
 * building a new instance.
 */
class WindowActuatorViewLambda(
    private val sheetState: ModalBottomSheetState,
    private val dataStatus: MutableState<WindowActuatorDashBoardDataStatus>,
    private val isDialogVisible: MutableState<Boolean>,
    private val isBottomSheetVisible: MutableState<Boolean>,
    private val coroutineScope: UiScope,
    private val fragment: WindowActuatorFragment,
    private val listData: MutableState<WindowActuatorDashBoardListData>,
    private val viewModel: WindowActuatorDashboardViewModel,
    private val houseId: String,
    private val groupId: String,
    private val errorMessage: MutableState<String>,
    private val isRefreshing: MutableState<Boolean>,
    private val pendingName: MutableState<String>,
    private val snackbarHostState: SnackbarHostState,
    private val sheetSnackbarHostState: SnackbarHostState,
    private val dialogSnackbarHostState: SnackbarHostState,
    private val scaffoldSnackbarHostState: SnackbarHostState,
    private val isLoading: MutableState<Boolean>,
    private val pendingAction: MutableState<PendingAction>
) {
    /**
     * Marked Composable, so it can be called only from another composable function during
     * composition.
     */
    @Composable
    operator fun invoke() {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold {
                // Every argument after sheetState is positional, so the order must match
                // WindowActuatorContent's parameter list exactly; four are SnackbarHostState, four
                // are MutableState<Boolean> and two are MutableState<String>, so swapping two of
                // the same type would still compile.
                WindowActuatorContent(
                    sheetState = sheetState,
                    dataStatus,
                    isDialogVisible,
                    isBottomSheetVisible,
                    coroutineScope,
                    fragment,
                    listData,
                    viewModel,
                    houseId,
                    groupId,
                    errorMessage,
                    isRefreshing,
                    pendingName,
                    snackbarHostState,
                    sheetSnackbarHostState,
                    dialogSnackbarHostState,
                    scaffoldSnackbarHostState,
                    isLoading, pendingAction
                )
            }
        }
    }

}
