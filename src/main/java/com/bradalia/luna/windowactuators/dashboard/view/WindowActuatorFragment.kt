package com.bradalia.luna.windowactuators.dashboard.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import com.bradalia.bennu.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.common.DisposableEffectWithLifecycle
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.dashboard.viewmodel.WindowActuatorDashboardViewModel
import com.bradalia.luna.windowactuators.dashboard.viewmodel.WindowActuatorDashboardViewModelFactory
import com.bradalia.luna.windowactuators.group.EditWindowGroupActivity
import com.bradalia.luna.windowactuators.group.RemoteGroupManagementActivity
import com.bradalia.luna.windowactuators.model.dashboard.WADashboardException
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorDashBoardDataStatus
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorDashBoardListData
import com.bradalia.luna.windowactuators.ota.WaOtaUpdateActivity
import com.bradalia.luna.windowactuators.settings.WADeviceSettingsActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.AppLogger
import unnamed.AppTheme
import unnamed.DialogIcon
import unnamed.WaOtaUpdateRoute as OtaUpdateSource
import com.bradalia.luna.windowactuators.navroute.WADeviceSettingsRoute as WADeviceSettingsType
import unnamed.WindowControlDialogState

/**
 * A view display that displays the Window Actuator list device card, the Window Actuator remote card,
 * and the group card of the Window Actuator device.
 *
 */
class WindowActuatorFragment : BaseFragment() {

    /**
     * A missing argument becomes an empty string, so later calls never receive null.
     */
    private val systemId by lazy {
        arguments?.getString(ARG_SYSTEM_ID, null).orEmpty()
    }

    private val houseId by lazy {
        arguments?.getString(ARG_HOUSE_ID, null).orEmpty()
    }

    /**
     * The factory only receives the application. Any ids reach the ViewModel through method calls,
     * not through construction.
     */
    private val viewModel: WindowActuatorDashboardViewModel by viewModels {
        WindowActuatorDashboardViewModelFactory(requireActivity().application)
    }

    /**
     * Makes the snackbars show one after another.
     */
    private val mutex = Mutex()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base view is ignored, and the whole screen is drawn by the returned ComposeView.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                WindowActuatorView(viewModel)
            }
        }
    }

    /**
     * The refresh is cancelled while the fragment is not in the foreground. onResume starts a new
     * one.
     */
    override fun onPause() {
        super.onPause()
        viewModel.cancelRefresh()
    }

    override fun onResume() {
        super.onResume()
        // With no system id argument, this passes an empty string, not null.
        viewModel.refreshDashboard(systemId)
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun WindowActuatorView(
        viewModel: WindowActuatorDashboardViewModel
    ) {
        /**
         * Declare a coroutineScope to display the event source in the bottom settings page.
         */
        val coroutineScope = rememberCoroutineScope()

        /**
         * Records the current page loading status, and displays a list, blank, loading,
         * failure or other page based on the status.
         */
        var dataStatus by remember {
            // The page starts as SUCCESS with the empty default list until the first state
            // arrives.
            mutableStateOf(WindowActuatorDashBoardDataStatus.SUCCESS)
        }

        /**
         * Records the data of the current page.
         */
        var deviceListData by remember {
            // neverEqualPolicy makes every assignment count as a change, so recomposition follows
            // even when the ViewModel hands back the same list instance or one that compares
            // equal.
            mutableStateOf(WindowActuatorDashBoardListData(), neverEqualPolicy())
        }

        /**
         * Whether the current user is the owner; the bottom sheet is only shown to owners.
         */
        var isOwner by remember {
            mutableStateOf(false)
        }

        /**
         * Bottom events prompt to display when devices are offline.
         */
        val offlineSnackbarHostState = remember { SnackbarHostState() }

        /**
         * Bottom events prompt to display when devices are obstructed.
         */
        val obstructedSnackbarHostState = remember { SnackbarHostState() }

        /**
         * Bottom events prompt to display when the OTA update succeeded.
         */
        val otaSuccessSnackbarHostState = remember { SnackbarHostState() }

        /**
         * Bottom events prompt to display when the OTA update failed.
         */
        val otaFailureSnackbarHostState = remember { SnackbarHostState() }

        /**
         * Message shown for offline devices.
         */
        var offlineMessageText by remember {
            mutableStateOf("")
        }

        /**
         * Message shown for obstructed devices.
         */
        var obstructedMessageText by remember {
            mutableStateOf("")
        }

        /**
         * Whether the offline snackbar should be shown.
         */
        val offlineSnackbarState = remember {
            mutableStateOf(false)
        }

        /**
         * Whether the obstructed snackbar should be shown.
         */
        val obstructedSnackbarState = remember {
            mutableStateOf(false)
        }

        /**
         * Whether the OTA success snackbar should be shown.
         */
        val otaSuccessSnackbarState = remember {
            mutableStateOf(false)
        }

        /**
         * Whether the OTA failure snackbar should be shown.
         */
        val otaFailureSnackbarState = remember {
            mutableStateOf(false)
        }

        /**
         * List of device names that failed upgrade.
         */
        var otaUpdateSnackFailedDeviceNames by remember {
            // This is an array because it is passed as-is to the OTA update screen.
            mutableStateOf(emptyArray<String>())
        }

        /**
         * SnackBar content when more than one device is offline.
         */
        val multipleDevicesOfflineString =
            stringResource(id = R.string.wa_dashboard_multiple_devices_offline)

        /**
         * SnackBar content when more than one device is obstructed.
         */
        val multipleDevicesObstructedString =
            stringResource(id = R.string.wa_dashboard_multiple_devices_obstructed)

        /**
         * SnackBar content when one device is offline.
         */
        val oneDeviceOfflineString =
            stringResource(id = R.string.wa_dashboard_one_device_offline)

        /**
         * SnackBar content when one device is obstructed.
         */
        val oneDeviceObstructedString =
            stringResource(id = R.string.wa_dashboard_one_device_obstructed)

        /**
         * SnackBar content for the after the remote upgrade is completed.
         */
        val otaUpdateSuccessString =
            stringResource(id = R.string.wa_dashboard_ota_successful_message)

        /**
         * SnackBar content for the after the remote upgrade fail.
         */
        val otaUpdateUnSuccessfulString =
            stringResource(id = R.string.wa_dashboard_ota_unsuccessful_message)

        /**
         * Action label of the offline and obstructed snackbars.
         */
        val dismissSnakString = stringResource(id = R.string.dismiss)

        /**
         * Update button displayed after an OTA update failure.
         */
        val otaUpdateUnSuccessfulAction =
            stringResource(id = R.string.wa_dashboard_ota_unsuccessful_action)

        /**
         * State of the window control bottom sheet.
         */
        val windowControlBottomSheetState =
            rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)

        /**
         * Whether the window control action sheet is open.
         */
        var openWindowControlActionSheet by remember {
            mutableStateOf(false)
        }

        /**
         * State of the pop-up dialog box, including loading or no device connection.
         */
        var deviceDialogPromise by remember {
            mutableStateOf<WindowControlDialogState>(WindowControlDialogState.Hidden)
        }

        /**
         * Display the title of the Window Actuator device control group.
         */
        val windowActuatorTitle =
            stringResource(id = R.string.wa_dashboard_window_control_device_title)

        /**
         * Display the title of the Window Actuator remote control group.
         */
        val windowActuatorGroupTitle =
            stringResource(id = R.string.wa_dashboard_window_control_group_title)

        /**
         * Name of the bottom menu source.
         */
        var selectedDeviceName by remember {
            mutableStateOf("")
        }

        /**
         * Text of the loading dialog.
         */
        val loadingString = stringResource(id = R.string.loading)

        /**
         * Title of the no connection dialog.
         */
        val deviceNoConnectionTitle =
            stringResource(id = R.string.wa_dashboard_no_connection)

        /**
         * Content of the no connection dialog.
         */
        val deviceNoConnectionContent =
            stringResource(id = R.string.wa_dashboard_dialog_content)

        /**
         * Time reported by the no access failure.
         */
        var noAccessTime by remember {
            // This is set only by a NoAccessException, and holds the time carried by that
            // exception.
            mutableStateOf("")
        }

        /**
         * Events requiring a rerender handled by ViewModel.
         */
        val viewStateValue = viewModel.viewState.collectAsState()

        /**
         * OTA update flag reported with the list; reset when the page pauses.
         */
        var hasOtaUpdating by remember {
            // This is true when the last list or empty state reported an update in progress.
            mutableStateOf(false)
        }

        /**
         * Omni support flag reported with the offline page.
         */
        var supportOmni by remember {
            mutableStateOf(false)
        }

        // Non-owners never see the sheet. show() suspends while it animates, so it runs in the
        // composition's coroutine scope.
        fun showSheetForOwner() {
            if (isOwner) {
                coroutineScope.launch {
                    windowControlBottomSheetState.show()
                }
            }
        }

        // A group (no type) or a window actuator opens the control sheet, a remote opens its group page.
        fun onWindowControlClick(
            type: AugDeviceType?,
            index: Int,
            data: WindowActuatorDashBoardListData
        ) {
            // A null type stands for the group card. A remote opens its group management page
            // instead of the control sheet. Any other device type does nothing.
            when (type) {
                null -> {
                    selectedDeviceName = windowActuatorGroupTitle
                    viewModel.loadWindowControl(null, index, data)
                    openWindowControlActionSheet = true
                }
                AugDeviceType.WINDOW_ACTUATOR_REMOTE -> {
                    requireActivity().startActivity(
                        RemoteGroupManagementActivity.createIntent(
                            context,
                            systemId,
                            data.remoteList[index].remoteId,
                            houseId
                        )
                    )
                }
                AugDeviceType.WINDOW_ACTUATOR_WA -> {
                    viewModel.loadWindowControl(type, index, data)
                    selectedDeviceName = windowActuatorTitle
                    openWindowControlActionSheet = true
                }
                else -> Unit
            }
        }

        // This runs on pause. Clearing the snackbar flags takes their effects out of composition,
        // which cancels any snackbar still showing or waiting for the mutex. It also clears the
        // OTA updating flag.
        fun resetAllFlags() {
            obstructedSnackbarState.value = false
            offlineSnackbarState.value = false
            otaSuccessSnackbarState.value = false
            otaFailureSnackbarState.value = false
            hasOtaUpdating = false
        }

        // The dashboard is refreshed each time the lifecycle resumes, and the snackbar flags are
        // reset on pause.
        DisposableEffectWithLifecycle(
            onResume = { viewModel.refreshDashboard(systemId) },
            onPause = { resetAllFlags() }
        )

        // Keyed on Unit, this runs once. When the composition leaves, for example when the view is
        // destroyed, any refresh still running is cancelled.
        DisposableEffect(Unit) {
            onDispose {
                viewModel.cancelRefresh()
            }
        }

        // All four snackbar blocks follow one pattern. Setting the flag true brings the
        // LaunchedEffect into composition, and that starts one showSnackbar. Its key is a
        // remembered host that never changes, so the effect does not restart while the flag stays
        // true. Clearing the flag after the snackbar closes takes the effect out of composition,
        // so the next true value launches a fresh one.
        if (otaSuccessSnackbarState.value) {
            LaunchedEffect(otaSuccessSnackbarHostState) {
                // This mutex belongs to the fragment, and all four snackbar effects share it.
                // showSnackbar suspends until the snackbar closes, so only one snackbar is on
                // screen at a time and the rest wait in turn. An Indefinite one holds the lock
                // until the user acts on it.
                mutex.withLock {
                    otaSuccessSnackbarHostState.showSnackbar(
                        otaUpdateSuccessString,
                        duration = SnackbarDuration.Long
                    )
                    // If the effect is cancelled first, for example because resetAllFlags cleared
                    // the flag on pause, this line is skipped. withLock still releases the mutex,
                    // so the other snackbars are not blocked.
                    otaSuccessSnackbarState.value = false
                }
            }
        }

        if (otaFailureSnackbarState.value) {
            LaunchedEffect(otaFailureSnackbarHostState) {
                mutex.withLock {
                    val result = otaFailureSnackbarHostState.showSnackbar(
                        otaUpdateUnSuccessfulString,
                        otaUpdateUnSuccessfulAction,
                        SnackbarDuration.Indefinite
                    )
                    otaFailureSnackbarState.value = false
                    // The update screen opens only through the action button. Any other way of
                    // closing the snackbar only clears the flag.
                    if (result == SnackbarResult.ActionPerformed) {
                        startActivity(
                            WaOtaUpdateActivity.createIntent(
                                requireContext(),
                                systemId,
                                OtaUpdateSource.UPDATE_FAIL_LIST_DASHBOARD,
                                otaUpdateSnackFailedDeviceNames,
                                false
                            )
                        )
                    }
                }
            }
        }

        if (offlineSnackbarState.value) {
            LaunchedEffect(offlineSnackbarHostState) {
                mutex.withLock {
                    offlineSnackbarHostState.showSnackbar(
                        offlineMessageText,
                        dismissSnakString,
                        SnackbarDuration.Indefinite
                    )
                    offlineSnackbarState.value = false
                }
            }
        }

        if (obstructedSnackbarState.value) {
            LaunchedEffect(obstructedSnackbarHostState) {
                mutex.withLock {
                    obstructedSnackbarHostState.showSnackbar(
                        obstructedMessageText,
                        dismissSnakString,
                        SnackbarDuration.Indefinite
                    )
                    obstructedSnackbarState.value = false
                }
            }
        }

        //each situation shows different page status
        LaunchedEffect(viewStateValue.value) {
            viewStateValue.value?.let {
                when (it) {
                    // Error handling
                    is ViewModelState.Failure -> {
                        val deviceException = it.error
                        // The branch is chosen by the cause of the failure, not by the failure
                        // itself. A cause that matches none of these types is only logged, and the
                        // page keeps its current status.
                        when (val cause = deviceException.cause) {
                            is WADashboardException.LoadWAErrorException -> {
                                dataStatus = WindowActuatorDashBoardDataStatus.ERROR
                            }
                            is WADashboardException.WindowControlNoConnectionException -> {
                                deviceDialogPromise = WindowControlDialogState.NoConnection(
                                    DialogIcon.WIFI_SLASH,
                                    deviceNoConnectionTitle,
                                    deviceNoConnectionContent
                                )
                            }
                            is WADashboardException.NoAccessException -> {
                                dataStatus = WindowActuatorDashBoardDataStatus.NO_ACCESS
                                noAccessTime = cause.time
                            }
                            else -> {
                                AppLogger.getInstance().debug("Types of failures that do not need to be handled")
                            }
                        }
                    }
                    // show the loading display
                    is ViewModelState.Loading -> {
                        // These tags must match the strings the ViewModel attaches to its
                        // in-progress states. Any other tag is only logged.
                        when (it.tag) {
                            // first load shows the loading page
                            "get_wa_dashboard_list" -> {
                                dataStatus = WindowActuatorDashBoardDataStatus.LOADING
                            }
                            // pull to refresh
                            "get_wa_dashboard_list_no_show_process" -> {
                                AppLogger.getInstance().debug("Refresh data, no need to display loading page")
                            }
                            // show window control bottom sheet dialog loading state
                            "get_window_actuator_detail" -> {
                                deviceDialogPromise = WindowControlDialogState.Loading(loadingString)
                            }

                            else -> {
                                AppLogger.getInstance().debug("In-progress types that do not need to be processed")
                            }
                        }
                    }
                    // Deal with the massive states provided by viewModel
                    is ViewModelState.Success -> {
                        when (val state = it.value) {
                            // UI display handling of list data
                            is WindowActuatorDashboardViewModel.ViewState.ListState -> {
                                // Ownership is read from every list state, so a change in role
                                // takes effect on the next refresh.
                                isOwner = state.isOwner
                                deviceListData = state.list
                                dataStatus = WindowActuatorDashBoardDataStatus.SUCCESS
                                hasOtaUpdating = state.hasOtaUpdate
                                // A null flag means this update carries no offline event, so
                                // neither the message nor the flag changes. true selects the
                                // multiple-devices text. false prefixes the single device's name
                                // to the one-device text.
                                state.isMultipleDevicesOffline?.let {
                                    offlineMessageText = if (it) multipleDevicesOfflineString else "${state.singleOfflineName} $oneDeviceOfflineString"
                                    offlineSnackbarState.value = true
                                }
                                // This follows the same rule as the offline flag. Null leaves the
                                // obstructed snackbar alone.
                                state.isMultipleDevicesObstructed?.let {
                                    obstructedMessageText = if (it) multipleDevicesObstructedString else "${state.singleObstructedName} $oneDeviceObstructedString"
                                    obstructedSnackbarState.value = true
                                }
                            }
                            // Display a dialog handler for the Window Actuator remote control action.
                            is WindowActuatorDashboardViewModel.ViewState.WindowControlState -> {
                                // The ViewModel supplies the dialog state directly, and it
                                // replaces any loading or no-connection dialog shown before.
                                deviceDialogPromise = state.state
                            }
                            // In the actuator device control view, carry out page transfer processing.
                            is WindowActuatorDashboardViewModel.ViewState.DeviceActionState -> {
                                // Jump to the Window Actuator standalone device setup page.
                                requireActivity().startActivity(
                                    WADeviceSettingsActivity.createIntent(
                                        requireContext(),
                                        systemId,
                                        houseId,
                                        state.deviceId,
                                        WADeviceSettingsType.WA_SETTINGS
                                    )
                                )
                            }
                            is WindowActuatorDashboardViewModel.ViewState.GroupActionState -> {
                                // Jump to the Window Actuator group setup page.
                                requireActivity().startActivity(
                                    EditWindowGroupActivity.createIntent(
                                        requireContext(),
                                        systemId,
                                        state.groupId
                                    )
                                )
                            }
                            // OTA 更新后，显示 OTA 更新对应状态
                            is WindowActuatorDashboardViewModel.ViewState.OtaFailureState -> {
                                // Only the names are kept from the failed list. An empty list
                                // still raises the failure snackbar.
                                otaUpdateSnackFailedDeviceNames =
                                    state.failedList.map { it.deviceName }.toTypedArray()
                                otaFailureSnackbarState.value = true
                            }
                            // After OTA update, show the corresponding status of OTA update
                            is WindowActuatorDashboardViewModel.ViewState.ResetState -> {
                                otaSuccessSnackbarState.value = true
                            }
                            // Processing of an empty page
                            is WindowActuatorDashboardViewModel.ViewState.EmptyState -> {
                                // An empty page still reports ownership and the OTA flag. The
                                // previous list data is kept, but it is not shown under this
                                // status.
                                isOwner = state.isOwner
                                dataStatus = WindowActuatorDashBoardDataStatus.EMPTY
                                hasOtaUpdating = state.hasOtaUpdate
                            }
                            // Processing of an offline page
                            is WindowActuatorDashboardViewModel.ViewState.OfflineState -> {
                                // supportOmni is only updated here. Other states leave the last
                                // value in place.
                                dataStatus = WindowActuatorDashBoardDataStatus.OFFLINE
                                supportOmni = state.supportOmni
                            }
                            else -> {
                                AppLogger.getInstance().debug("Types of success that do not need to be handled")
                            }
                        }
                    }
                    else -> Unit
                }
            }
        }

        // Rerender of general pages
        AppTheme {
            ModalBottomSheetLayout(
                sheetState = windowControlBottomSheetState,
                sheetContent = {
                    Text(text = selectedDeviceName)
                }
            ) {
                Scaffold(
                    snackbarHost = {
                        Column {
                            // In the Column, success sits above failure, obstructed and offline,
                            // so the order on screen is fixed whichever snackbar is waiting.
                            SnackbarHost(hostState = otaSuccessSnackbarHostState)
                            SnackbarHost(hostState = otaFailureSnackbarHostState)
                            SnackbarHost(hostState = obstructedSnackbarHostState)
                            SnackbarHost(hostState = offlineSnackbarHostState)
                        }
                    }
                ) { padding ->
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(padding)
                    )
                }
            }
        }
    }

    /**
     * These keys must match between newInstance and the lazy readers at the top of the class.
     */
    companion object {
        /**
         * Argument key of the system id.
         */
        private const val ARG_SYSTEM_ID = "systemId"

        /**
         * Argument key of the house id.
         */
        private const val ARG_HOUSE_ID = "houseId"

        /**
         * Create fragment
         */
        fun newInstance(
            systemId: String,
            houseId: String
        ) = WindowActuatorFragment().apply {
            // Both ids go into the arguments bundle, so they survive the fragment being recreated
            // by the system.
            arguments = Bundle().apply {
                putString(ARG_SYSTEM_ID, systemId)
                putString(ARG_HOUSE_ID, houseId)
            }
        }
    }
}
