/*
 * Draws the window-actuator dashboard inside a caller's ConstraintLayout scope in four layers: a
 * full-size column whose body depends on dataStatus, a column of snackbar hosts with an optional
 * update banner, a DeviceDialog shown only while isOtaUpdateAvailable is true, and a modal bottom
 * sheet. All state arrives as MutableState holders owned by the caller, and reading their values
 * here makes this composable recompose when they change. The sheet-opening handlers share one
 * coroutineScope and sheetState with the bottom sheet itself. Each pass resets the scope before
 * creating refs, then compares helper hash codes to decide whether to call onRelayout.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.bradalia.bennu.R
import com.bradalia.luna.windowactuators.dashboard.viewmodel.WindowActuatorDashboardViewModel
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorDashBoardDataStatus
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorDashBoardListData
import unnamed.ActionBanner
import unnamed.DeviceDialog
import unnamed.DeviceDialogState
import unnamed.DeviceListDashboard
import unnamed.EmptyDashboard
import unnamed.ErrorDashboard
import unnamed.IconSnackbarHost
import unnamed.LoadingDashboard
import unnamed.NoAccessDashboard
import unnamed.OfflineDashboard
import unnamed.SnackbarIcon
import kotlinx.coroutines.CoroutineScope

/**
 * Must be invoked inside the content lambda of the ConstraintLayout that owns scope, because
 * constrainAs only works with refs created by that same scope.
 */
@OptIn(ExperimentalMaterialApi::class)
class WindowActuatorLayout(
    private val scope: ConstraintLayoutScope,
    private val onRelayout: () -> Unit,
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
    private val systemMessage: MutableState<String>,
    private val isOtaUpdateAvailable: MutableState<Boolean>,
    private val selectedName: MutableState<String>,
    private val messageSnackbarState: SnackbarHostState,
    private val warningSnackbarState: SnackbarHostState,
    private val infoSnackbarState: SnackbarHostState,
    private val successSnackbarState: SnackbarHostState,
    private val isSheetOpen: MutableState<Boolean>,
    private val deviceDialogState: MutableState<DeviceDialogState>
) {

    @Composable
    operator fun invoke() {
        // Read before reset so the end of the pass can tell whether creating refs and constraints
        // changed the scope's helpers.
        val helpersHashCode = scope.helpersHashCode
        // Clears refs and helpers from an earlier pass, so createRefs below starts again instead
        // of adding to what the last pass left.
        scope.reset()
        // updateRef is constrained only while the update dialog is shown.
        val (boxRef, snackBarRef, updateRef) = scope.createRefs()

        // constrainAs is a member extension of ConstraintLayoutScope, so it needs the scope as
        // receiver, and invoke has no such receiver of its own.
        val screenBoxRef = with(scope) {
            Modifier
                .fillMaxSize()
                .constrainAs(boxRef) {
                    applyFillConstraints()
                }
        }
        Column(
            modifier = screenBoxRef,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Reading dataStatus.value subscribes this pass to status changes. Any status not
            // listed below leaves the column empty.
            when (dataStatus.value) {
                WindowActuatorDashBoardDataStatus.LOADING -> {
                    // Each status that offers a sheet gets its own ShowSheetRef class, but all of
                    // them get the same scope, visibility holder and sheetState.
                    LoadingDashboard(
                        isLoading = isContentVisible.value,
                        openSheetAction = ShowSheetRefTwo(coroutineScope, isContentVisible, sheetState)
                    )
                }

                WindowActuatorDashBoardDataStatus.OFFLINE -> {
                    // This passes the ColumnScope along, so the dashboard can use column
                    // modifiers.
                    OfflineDashboard(this, isDialogVisible.value)
                }

                WindowActuatorDashBoardDataStatus.ERROR -> {
                    ErrorDashboard()
                }

                WindowActuatorDashBoardDataStatus.EMPTY -> {
                    // EMPTY gets two actions: the sheet opener and OpenAddDevicesAction, which is
                    // built from the fragment.
                    EmptyDashboard(
                        this,
                        isContentVisible.value,
                        ShowSheetRefOne(coroutineScope, isContentVisible, sheetState),
                        OpenAddDevicesAction(fragment)
                    )
                }

                WindowActuatorDashBoardDataStatus.SUCCESS -> {
                    // The selection handler gets the holders, not their values, so any write it
                    // makes to systemMessage or isOtaUpdateAvailable shows up here on the next
                    // recomposition.
                    DeviceListDashboard(
                        isContentVisible.value,
                        deviceListValue.value,
                        ShowSheetRefThree(coroutineScope, isContentVisible, sheetState),
                        DeviceTypeSelectedHandler(
                            deviceListValue,
                            fragment,
                            viewModel,
                            systemId,
                            deviceId,
                            systemMessage,
                            isOtaUpdateAvailable
                        )
                    )
                }

                WindowActuatorDashBoardDataStatus.NO_ACCESS -> {
                    // Only the current name is passed. The holder is not, so this dashboard cannot
                    // change it.
                    NoAccessDashboard(
                        selectedName.value
                    )
                }

                else -> {}
            }
        }

        val snackBarContainerRef = with(scope) {
            Modifier
                .constrainAs(snackBarRef) {
                    // The snackbar column is sized by its content, because only constrainAs is
                    // applied and there is no fillMaxSize.
                    applyConstraints()
                }
        }

        Column(
            modifier = snackBarContainerRef,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // TopStart alignment stacks all four hosts at the same corner, and a host declared
            // later draws over an earlier one. The info and success hosts use the same icon.
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                IconSnackbarHost(snackbarHostState = messageSnackbarState)
                IconSnackbarHost(
                    snackbarHostState = warningSnackbarState,
                    leadingIcon = SnackbarIcon.EXCLAMATION_TRIANGLE
                )
                IconSnackbarHost(
                    snackbarHostState = infoSnackbarState,
                    leadingIcon = SnackbarIcon.INFO_CIRCLE
                )
                IconSnackbarHost(
                    snackbarHostState = successSnackbarState,
                    leadingIcon = SnackbarIcon.INFO_CIRCLE
                )
            }

            // The banner shows only when all three hold. For example, SUCCESS with the sheet open
            // and content visible shows it, EMPTY with the sheet closed hides it, and LOADING
            // never shows it.
            if (
                (dataStatus.value == WindowActuatorDashBoardDataStatus.SUCCESS
                        || dataStatus.value == WindowActuatorDashBoardDataStatus.EMPTY)
                && isSheetOpen.value && isContentVisible.value
            ) {
                ActionBanner(
                    title = stringResource(R.string.all_update_available),
                    buttonTitle = stringResource(R.string.all_update_button)
                ) {
                    // Tapping the banner button calls launchOTAIntent with the fragment.
                    launchOTAIntent(fragment)
                }
            }
        }

        // When this flag is false the dialog is not composed at all, and updateRef stays created
        // but unconstrained.
        if (isOtaUpdateAvailable.value) {
            val updateViewModifier = with(scope) {
                Modifier
                    .constrainAs(updateRef) { applyCenterConstraint() }
            }

            // ResetAndApplyAction and HideSheetAction get the isOtaUpdateAvailable holder, which
            // is the same flag that decides whether this dialog is composed.
            DeviceDialog(
                modifier = updateViewModifier,
                systemMessage = systemMessage.value,
                deviceDialog = deviceDialogState.value,
                isContentVisible = isContentVisible.value,
                windowPositionChangeAction = WindowPositionChangeHandler(viewModel, deviceDialogState),
                resetAndApplyAction = ResetAndApplyAction(viewModel, fragment, isOtaUpdateAvailable),
                hideSheetAction = HideSheetAction(viewModel, isOtaUpdateAvailable)
            )
        }

        // Composed last, so by default it is placed and drawn above the earlier children. Its
        // sheetState is the same object that the ShowSheetRef handlers above use to open it.
        ModalBottomSheetLayout(
            sheetContent = BottomSheetContent(fragment, coroutineScope, sheetState),
            sheetState = sheetState,
            content = SheetLayoutContent(sheetState, coroutineScope),
        )

        // Helpers changed during this pass, so the layout has to be measured again
        if (scope.helpersHashCode != helpersHashCode) {
            onRelayout()
        }
    }
}
