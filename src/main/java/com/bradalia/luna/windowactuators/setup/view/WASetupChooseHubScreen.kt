/*
 * Runs the hub-selection step of window actuator setup for two flows, multi-device and
 * single-device, each backed by its own view model. On entry each screen asks its view model for
 * selectable hubs and collects its state flow. When a HubList state arrives, the list is copied
 * into local state and the first online hub is preselected. That local state feeds a shared
 * stateless content composable. Continue stores the chosen hub in the view model and navigates to
 * that flow's intro route, and leaving composition resets the view model.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.setup.WASystemData
import com.bradalia.luna.windowactuators.model.setup.WaHubStatus
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupMultiDeviceViewModel
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupSingleDeviceViewModel
import unnamed.AppTheme
import org.slf4j.Logger
import org.slf4j.LoggerFactory

private val logger: Logger = LoggerFactory.getLogger("WASetupChooseHubScreen")

/**
 * Stateless: the hub list and the selection come from the caller. Only the quit-dialog flag is
 * held here, passed as a MutableState so the scaffold can both read and set it.
 */
@Composable
fun WASetupChooseHubContent(
    selectHubList: List<WASystemData>,
    selectedHub: WASystemData?,
    onContinue: () -> Unit,
    onSelectHub: (WASystemData) -> Unit,
    onFinishActivity: () -> Unit,
    enabled: Boolean = true,
) {
    val showDialog = remember { mutableStateOf(false) }
    AppTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            // Whatever ChooseHubScaffoldContent returns is invoked at once by the trailing ().
            // Both screens below pass enabled = false, so showTitle is false for them.
            ChooseHubScaffoldContent(
                showTitle = enabled,
                showQuitDialog = showDialog,
                onBack = onFinishActivity,
                listMode = 0,
                hubs = selectHubList,
                selectedHub = selectedHub,
                onHubSelected = { onSelectHub(it) },
                onContinue = onContinue,
            )()
        }
    }
}

@Composable
fun WASetupChooseHubScreen(
    model: WindowActuatorSetupMultiDeviceViewModel = viewModel(),
    controller: NavController = rememberNavController(),
    onFinishActivity: () -> Unit,
) {
    val viewState = model.viewStateFlow.collectAsState()

    // Starts empty, so no hubs are listed until a HubList state has been processed.
    val hubList = remember { mutableStateOf(emptyList<WASystemData>()) }

    val selectedHub = remember { mutableStateOf<WASystemData?>(null) }

    // Keyed on Unit, so the request runs once per entry into composition and not on recomposition.
    LaunchedEffect(Unit) {
        model.showSelectableHubs()
    }

    // Swallow system back presses
    BackHandler { }

    // Keyed on the collected value, so it reruns only when the flow emits a value unequal to the
    // previous one.
    LaunchedEffect(viewState.value) {
        when (val current = viewState.value) {
            is ViewModelState.Loading -> logger.debug("Processing")
            is ViewModelState.Success -> processViewState(hubList, selectedHub, current.data)
            is ViewModelState.Failure -> logger.error("view model fail ${current.error}")
        }
    }

    WASetupChooseHubContent(
        selectHubList = hubList.value,
        selectedHub = selectedHub.value,
        onContinue = {
            val value = selectedHub.value
            if (value != null) {
                // Continue does nothing while the selection is null. For example, it stays null
                // when no listed hub is ONLINE and the user has not tapped one.
                model.setSelectedSystem(value)
                controller.navigate("MULTI_DEVICE_INTRO")
            }
        },
        onSelectHub = { hub -> selectedHub.value = hub },
        onFinishActivity = onFinishActivity,
        enabled = false,
    )

    // Resetting on dispose leaves the view model idle, so the next entry starts from a fresh
    // request.
    DisposableEffect(Unit) {
        onDispose {
            model.resetToIdle()
        }
    }
}

/**
 * Only HubList is handled. Each HubList replaces the list and overwrites any manual pick with the
 * first ONLINE hub. For [A offline, B online, C online] B is selected; if every hub is offline the
 * selection becomes null.
 */
private fun processViewState(
    hubList: MutableState<List<WASystemData>>,
    selectedHub: MutableState<WASystemData?>,
    viewState: WindowActuatorSetupMultiDeviceViewModel.ViewState,
) {
    when (viewState) {
        is WindowActuatorSetupMultiDeviceViewModel.ViewState.HubList -> {
            hubList.value = viewState.list

            // Preselect the first online hub
            selectedHub.value = hubList.value.find { it.hubStatus == WaHubStatus.ONLINE }
        }
        else -> logger.debug("Types that do not need to be processed")
    }
}

/**
 * Mirrors the multi-device screen but uses the single-device view model's method names and
 * navigates to SINGLE_DEVICE_INTRO.
 */
@Composable
fun WASetupSingleChooseHubScreen(
    model: WindowActuatorSetupSingleDeviceViewModel = viewModel(),
    controller: NavController = rememberNavController(),
    onFinishActivity: () -> Unit,
) {
    val viewState = model.stateFlow.collectAsState()

    val hubList = remember { mutableStateOf(emptyList<WASystemData>()) }

    val selectedHub = remember { mutableStateOf<WASystemData?>(null) }

    LaunchedEffect(Unit) {
        model.getSelectableHubList()
    }

    // Swallow system back presses
    BackHandler { }

    LaunchedEffect(viewState.value) {
        when (val current = viewState.value) {
            is ViewModelState.Loading -> logger.debug("Processing")
            is ViewModelState.Success -> processViewState(hubList, selectedHub, current.data)
            is ViewModelState.Failure -> logger.error("view model fail ${current.error}")
        }
    }

    WASetupChooseHubContent(
        selectHubList = hubList.value,
        selectedHub = selectedHub.value,
        onContinue = {
            val value = selectedHub.value
            if (value != null) {
                model.setSelectedSystem(value)
                controller.navigate("SINGLE_DEVICE_INTRO")
            }
        },
        onSelectHub = { hub -> selectedHub.value = hub },
        onFinishActivity = onFinishActivity,
        enabled = false,
    )

    DisposableEffect(Unit) {
        onDispose {
            model.resetViewState()
        }
    }
}

/**
 * Overload for the single-device SetupState type, with the same list copy and online-hub
 * preselection as above.
 */
private fun processViewState(
    hubList: MutableState<List<WASystemData>>,
    selectedHub: MutableState<WASystemData?>,
    viewState: WindowActuatorSetupSingleDeviceViewModel.SetupState,
) {
    when (viewState) {
        is WindowActuatorSetupSingleDeviceViewModel.SetupState.HubList -> {
            hubList.value = viewState.list

            // Preselect the first online hub
            selectedHub.value = hubList.value.find { it.hubStatus == WaHubStatus.ONLINE }
        }
        else -> logger.debug("Types that do not need to be processed")
    }
}
