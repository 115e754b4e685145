/*
 * Shows the window actuator devices of one system as a settings list and opens each device's own
 * settings screen when its row is tapped. The view model's state flow is collected here and passed
 * to Content, which keeps its own copies of the loading flag, hub, remotes and actuators.
 * handleProcessing, handleFailure and handleSuccess update those copies through setter lambdas.
 * When a success state reports a device reset, the screen shows a dismissible banner with that
 * device's name. When the screen leaves composition, clearViewState is called on the view model.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.bennu.R
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.WindowActuatorDevice
import com.bradalia.luna.windowactuators.model.settings.GetWindowDevicesError
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorActuator
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorHub
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorRemote
import com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceSettingsViewModel
import com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceSettingsViewModelFactory
import com.pelnetro.design.composables.banner.Banner
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory
import unnamed.AppTheme
import unnamed.DesignIcon
import unnamed.DeviceListItem
import unnamed.LoadingIndicator
import unnamed.TopBar

private val logger = LoggerFactory.getLogger("WADevicesSettingsScreen")

/**
 * Entry composable. bannerColor is a packed colour Int that is turned into a Compose Color for the
 * reset banner. The row callbacks navigate on navController with routes built from the device id,
 * for example "HUB_SETTINGS/<id>".
 */
@Composable
fun WADevicesSettingsScreen(
    systemId: String,
    bannerColor: Int,
    viewModel: WADeviceSettingsViewModel = viewModel(
        factory = WADeviceSettingsViewModelFactory(),
    ),
    navController: NavController = rememberNavController(),
    onBack: () -> Unit = {},
) {
    // Written by the reset coroutine below and by the banner's onDismiss, so both control the same
    // visibility flag.
    val showBanner = remember {
        mutableStateOf(false)
    }

    // Device name put into the banner title. It stays empty until a reset is reported.
    var name by remember {
        mutableStateOf("")
    }
    val viewState by viewModel.viewStateFlow.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    // The Unit key makes this run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.getWindowActuatorInfo()
    }

    AppTheme {
        Surface(
            modifier =
            Modifier.fillMaxSize(),
        ) {
            Scaffold(
                topBar = { SettingTopBar(onBack = onBack) },
                content = { its ->
                    Content(
                        modifier = Modifier.padding(its),
                        viewState = viewState,
                        onHubClick = { device -> navController.navigate("HUB_SETTINGS/${device.id}") },
                        onRemoteClick = { device -> navController.navigate("REMOTE_SETTINGS/${device.id}") },
                        onActuatorClick = { device -> navController.navigate("WA_SETTINGS/${device.id}") },
                        onNameChange = { deviceName ->
                            coroutineScope.launch {
                                // Waits 300 ms before it fills in the name, raises the banner and
                                // then calls clearResetBanner, in that order, all on the
                                // remembered scope.
                                delay(300)
                                name = deviceName ?: ""
                                showBanner.value = true
                                viewModel.clearResetBanner()
                            }
                        },
                    )
                },
            )
        }
        // Sits outside the Scaffold but inside AppTheme. Its title formats the wa_reset_success
        // string with the current name.
        Banner(
            title = stringResource(R.string.wa_reset_success, name),
            visibility = showBanner.value,
            backgroundColor = Color(bannerColor),
            dismissible = true,
            onDismiss = { showBanner.value = false },
        )
    }

    // The Unit key means onDispose runs only when the whole screen leaves composition, not when
    // its state changes.
    DisposableEffect(key1 = Unit, effect = {
        onDispose {
            logger.info("WADevicesSettingsScreen leave composition")
            viewModel.clearViewState()
        }
    })
}

@Composable
private fun SettingTopBar(onBack: () -> Unit) {
    TopBar(
        header = stringResource(id = R.string.wa_devices_settings_screen_title),
        iconRes = DesignIcon.ARROW_LEFT.resId,
        backCallBack = onBack,
    )
}

/**
 * Turns each ViewModelState into local UI state and shows either a centred loading indicator or
 * the device list.
 */
@Composable
private fun Content(
    modifier: Modifier,
    viewState: ViewModelState<WADeviceSettingsViewModel.ViewState>,
    onHubClick: (WindowActuatorDevice) -> Unit,
    onRemoteClick: (WindowActuatorDevice) -> Unit,
    onActuatorClick: (WindowActuatorDevice) -> Unit,
    onNameChange: (String) -> Unit,
) {
    // The placeholder hub has an empty hubId, so isHubAdded stays false and the hub row stays
    // hidden until a real hub arrives. neverEqualPolicy makes each assignment count as a change,
    // even when the new hub equals the old one.
    var hubInfo by remember {
        mutableStateOf(
            WindowActuatorHub(
                "",
                "",
                "",
                UniversalDeviceLocation("", ""),
                "",
                null,
            ),
            neverEqualPolicy(),
        )
    }
    var actuatorsList by remember {
        mutableStateOf<List<WindowActuatorActuator>>(emptyList())
    }
    var remotesList by remember {
        mutableStateOf<List<WindowActuatorRemote>>(emptyList())
    }
    // Starts as true, so the spinner shows until a Success state or a GetWindowDevicesError
    // failure sets it to false.
    var isLoading by remember {
        mutableStateOf(true)
    }
    val isHubAdded by remember {
        derivedStateOf { hubInfo.hubId != "" }
    }

    // Keyed on viewState, so a new state object cancels the running effect and dispatches again on
    // the latest state.
    LaunchedEffect(viewState){
        when (viewState) {
            is ViewModelState.Loading -> {
                handleProcessing(viewState) { value ->
                    isLoading = value
                }
            }
            is ViewModelState.Failure -> {
                logger.error("view model fail ${viewState.error}")
                handleFailure(viewState) { value ->
                    isLoading = value
                }
            }
            is ViewModelState.Success -> {
                handleSuccess(
                    viewState = viewState,
                    setIsLoading = { isLoading = it },
                    setHubInfo = { hubInfo = it },
                    setRemotesList = { remotesList = it },
                    setActuatorsList = { actuatorsList = it },
                    onNameChange = onNameChange,
                )
            }
        }
    }

    // While loading, the list is not composed at all. Only the indicator is shown.
    if (isLoading) {
        Column(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            LoadingIndicator()
        }
    } else {
        // Rows come in a fixed order: hub if there is one, then every remote, a divider, then
        // every actuator. Rows have no keys, so they are placed by position.
        LazyColumn(modifier = modifier.fillMaxSize()) {
            if (isHubAdded) {
                HubItem(
                    hubInfo,
                    onHubClick = onHubClick,
                )
            }
            for (remotes in remotesList) {
                RemoteItem(
                    items = remotes,
                    onRemoteClick = onRemoteClick
                )
            }
            // The divider is added even when both lists are empty.
            item {
                Divider()
            }
            for (actuator in actuatorsList) {
                ActuatorItem(
                    items = actuator,
                    onActuatorClick = onActuatorClick,
                )
            }
        }
    }
}

/**
 * Adds a single hub row to the lazy list. If the hub has no location, the no_location_assigned
 * string is used as its subtitle, and the same fallback applies in RemoteItem and ActuatorItem.
 * stringResource is called inside the item lambda because that lambda is composable.
 */
private fun LazyListScope.HubItem(
    items: WindowActuatorHub,
    onHubClick: (WindowActuatorDevice) -> Unit,
) {
    item {
        DeviceListItem(
            mainText = items.hubName,
            subText = items.location?.locationName ?: stringResource(R.string.no_location_assigned),
            icon = DesignIcon.DEVICE_WA_HUB,
            onClick = {
                onHubClick(items)
            },
        )
    }
}

private fun LazyListScope.RemoteItem(
    items: WindowActuatorRemote,
    onRemoteClick: (WindowActuatorDevice) -> Unit,
) {
    item {
        DeviceListItem(
            mainText = items.remoteName,
            subText = items.location?.locationName ?: stringResource(R.string.no_location_assigned),
            icon = DesignIcon.DEVICE_WA_REMOTE,
            onClick = {
                onRemoteClick(items)
            },
        )
    }
}

private fun LazyListScope.ActuatorItem(
    items: WindowActuatorActuator,
    onActuatorClick: (WindowActuatorDevice) -> Unit,
) {
    item {
        DeviceListItem(
            mainText = items.actuatorName,
            subText = items.location?.locationName ?: stringResource(R.string.no_location_assigned),
            icon = DesignIcon.DEVICE_WA_CLOSED,
            onClick = {
                onActuatorClick(items)
            },
        )
    }
}

/**
 * Handles only WindowActuatorDevices data. Any other data type is only logged and leaves the
 * loading flag unchanged. A null hubInfo skips setHubInfo, so the hub shown before is kept. The
 * reset banner is requested only when shouldShowResetBanner is true and the name is not blank. For
 * example, a resetDeviceName of "  " shows no banner, while "Kitchen" calls
 * onNameChange("Kitchen").
 */
private fun handleSuccess(
    viewState: ViewModelState.Success<WADeviceSettingsViewModel.ViewState>,
    setIsLoading: (Boolean) -> Unit,
    setHubInfo: (WindowActuatorHub) -> Unit,
    setRemotesList: (List<WindowActuatorRemote>) -> Unit,
    setActuatorsList: (List<WindowActuatorActuator>) -> Unit,
    onNameChange: (String) -> Unit,
) {
    when (val data = viewState.data) {
        is WADeviceSettingsViewModel.ViewState.WindowActuatorDevices -> {
            setIsLoading(false)
            data.hubInfo?.let { setHubInfo(it) }
            setRemotesList(data.remotesList)
            setActuatorsList(data.devicesList)
            if (data.shouldShowResetBanner && !data.resetDeviceName.isNullOrBlank()) {
                onNameChange(data.resetDeviceName)
            }
        }
        else -> {
            logger.debug("Types that do not need to be processed")
        }
    }
}

/**
 * Only the "get_wa_devices" tag turns the spinner on. Loading states with any other tag leave the
 * list on screen.
 */
private fun handleProcessing(
    viewState: ViewModelState.Loading,
    setIsLoading: (Boolean) -> Unit,
) {
    if (viewState.tag == "get_wa_devices") {
        setIsLoading(true)
    } else {
        logger.debug("tags that do not need to be processed in handleProcessing")
    }
}

/**
 * Only a GetWindowDevicesError cause ends loading. Any other cause is logged and leaves isLoading
 * as it was.
 */
private fun handleFailure(
    viewState: ViewModelState.Failure,
    setIsLoading: (Boolean) -> Unit,
) {
    if (viewState.cause is GetWindowDevicesError) {
        setIsLoading(false)
    } else {
        logger.info("viewState failure with no tag in WADevicesSettingsScreen")
    }
}
