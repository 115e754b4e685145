/*
 * Lets the user pick a location for a window actuator during setup, then hand it on and move to
 * Wi-Fi setup. SetDataForViewModel asks the activity view model to load houses; a HouseSelected
 * event passes the house id to the screen's view model and starts the location fetch. Each state
 * the screen's view model emits is turned into local flags (loading, saving, list error), the
 * location list and the selection, which feed WASetupDeviceLocationContent. Continue hands the
 * selection to the view model, and its LocationSelected result moves to SETUP_WIFI. A location
 * placed under "device_location" on this back stack entry is preselected if the loaded list
 * contains it.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.bradalia.bennu.R
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.setup.LocationListError
import com.bradalia.luna.windowactuators.model.setup.SaveDeviceLocationError
import com.bradalia.luna.windowactuators.setup.WindowActuatorSetupHubActivity
import com.bradalia.luna.windowactuators.setup.viewmodel.WASetupDeviceLocationViewModel
import com.bradalia.luna.windowactuators.setup.viewmodel.WASetupDeviceLocationViewModelFactory
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupHubViewModel

import unnamed.BannerState
import unnamed.LoggerProvider
import unnamed.SetupRoute
import unnamed.WASetupDeviceLocationContent

private val logger = LoggerProvider.j("WASetupDeviceLocationScreen")

@Composable
@Suppress("LongMethod")
fun WASetupDeviceLocationScreen(
    activityViewModel: WindowActuatorSetupHubViewModel,
    controller: NavController = rememberNavController(),
    houseCount: Int,
    onQuitSetup: () -> Unit,
) {
    val viewModel: WASetupDeviceLocationViewModel = viewModel(factory = WASetupDeviceLocationViewModelFactory())
    SetDataForViewModel(activityViewModel, viewModel)
    // Null if there is no current back stack entry; otherwise it follows whatever is stored under
    // "device_location" in this entry's saved state.
    val liveLocation = controller.currentBackStackEntry?.savedStateHandle
        ?.getLiveData<UniversalDeviceLocation>("device_location")
        ?.observeAsState()
    val viewState by viewModel.observableState.collectAsState()
    val showQuitDialog = remember { mutableStateOf(false) }
    val banner by viewModel.bannerFlow.collectAsState(initial = BannerState.NO_BANNER)
    val isSaving = remember { mutableStateOf(false) }
    // Starts true so the list shows as loading until the first LocationsLoaded or
    // LocationListError clears it.
    val isLoading = remember { mutableStateOf(true) } // default true
    // Show error dialog
    val showListError = remember { mutableStateOf(false) }
    // Unlike the other flags, the selection is saveable, so it outlives recreation of the
    // composition.
    val selectedDeviceLocation = rememberSaveable { mutableStateOf<UniversalDeviceLocation?>(null) }
    val deviceLocations = remember { mutableStateOf<List<UniversalDeviceLocation>>(emptyList()) }

    // Once a handed-back location is present, the key is removed from the saved state so the same
    // value is not taken up from there again.
    if (liveLocation?.value != null) {
        controller.currentBackStackEntry?.savedStateHandle?.remove<UniversalDeviceLocation>("device_location")
    }

    BackHandler(true) {
        navigateBack(controller)
    }

    // Restarts only when viewState changes, so a location handed back after the list has loaded is
    // not applied until a new state arrives.
    LaunchedEffect(viewState) {
        when (val state = viewState) {
            is ViewModelState.Loading -> {
                handleLoading(isLoading, isSaving, state)
            }
            is ViewModelState.Success -> {
                handleLocationState(
                    liveLocation, activityViewModel, controller, isLoading,
                    deviceLocations, selectedDeviceLocation, isSaving, state
                )
            }
            is ViewModelState.Failure -> {
                handleFailure(showListError, isLoading, isSaving, state)
            }
            else -> {}
        }
    }
    WASetupDeviceLocationContent(
        banner = banner,
        houseCount,
        deviceLocations = deviceLocations.value,
        selectedDeviceLocation = selectedDeviceLocation.value,
        colorBackground = true,
        isSaving = isSaving.value,
        isQuittingSetup = showQuitDialog.value,
        false,
        isListError = showListError.value,
        isLoading = isLoading.value,
        true,
        onSaveDone = remember(isSaving) {
            {
                isSaving.value = false
            }
        },
        onQuitSetup = onQuitSetup,
        onQuitDismiss = remember(showQuitDialog) {
            {
                showQuitDialog.value = false
            }
        },
        onListErrorDismiss = {
            showListError.value = false
        },
        onListErrorRetry = remember(showListError, viewModel) {
            {
                showListError.value = false
                viewModel.fetchDeviceLocations()
            }
        },
        onBannerDismiss = { viewModel.clearBanner() },
        onBack = { navigateBack(controller) },
        onQuit = { showQuitDialog.value = true },
        onLocationSelected = remember(selectedDeviceLocation) {
            {
                selectedDeviceLocation.value = it
            }
        },
        onCreateCustomLocation = {
            controller.navigate("CREATE_CUSTOM_LOCATION")
        },
        onContinue = {
            viewModel.continueWithLocation(selectedDeviceLocation.value)
        },
    )
    // The Unit key means this runs once per entry into composition; on leaving, the view model's
    // location state is reset.
    DisposableEffect(Unit) {
        onDispose {
            logger.y("WASetupDeviceLocationScreen leave composition")
            viewModel.resetLocationsState()
        }
    }
}

/**
 * Goes back to CHOOSE_HOUSE if it is on the back stack, keeping that entry. If it is not, it
 * navigates there and first pops everything up to and including the CREATE_HOUSE route, with slide
 * animations.
 */
private fun navigateBack(controller: NavController) {
    val chooseWADeviceLocation = "CHOOSE_HOUSE"
    if (!controller.popBackStack(chooseWADeviceLocation, inclusive = false)) {
        controller.navigate(chooseWADeviceLocation) {
            // Clear the stack up to and including house creation
            popUpTo(WindowActuatorSetupHubActivity.routeNames.getValue(SetupRoute.CREATE_HOUSE)) { inclusive = true }
            anim {
                enter = R.anim.slide_in_left
                exit = R.anim.slide_out_left
                popEnter = R.anim.slide_in_left
                popExit = R.anim.slide_out_right
            }
        }
    }
}

/**
 * Picks the reaction by the type of the cause. A list error opens the retry dialog and ends
 * loading. A save error only clears the saving flag. Any other cause is only logged.
 */
private fun handleFailure(
    showListError: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    isSaving: MutableState<Boolean>,
    state: ViewModelState.Failure,
) {
    when (state.cause) {
        is LocationListError -> {
            logger.b("viewState failure with LocationListError")
            showListError.value = true
            isLoading.value = false
        }

        is SaveDeviceLocationError -> {
            isSaving.value = false
        }

        else -> {
            logger.y("viewState failure with no tag in WADeviceLocationScreen")
        }
    }
}

/**
 * Only sets flags: the tag decides whether the list or the save is in progress, and other tags are
 * ignored. The flags are cleared in handleLocationState and handleFailure.
 */
private fun handleLoading(
    isLoading: MutableState<Boolean>,
    isSaving: MutableState<Boolean>,
    state: ViewModelState.Loading
) {
    when (state.tag) {
        "get_device_locations" -> {
            isLoading.value = true
        }
        "save_device_location" -> {
            isSaving.value = true
        }
    }
}

/**
 * Handles the two success payloads. LocationsLoaded fills the list and ends loading.
 * LocationSelected ends saving, sends the chosen location's id to the activity view model and
 * navigates to SETUP_WIFI. Other payloads are logged.
 */
private fun handleLocationState(
    liveLocation: State<UniversalDeviceLocation?>?,
    activityViewModel: WindowActuatorSetupHubViewModel,
    controller: NavController,
    isLoading: MutableState<Boolean>,
    deviceLocations: MutableState<List<UniversalDeviceLocation>>,
    selectedDeviceLocation: MutableState<UniversalDeviceLocation?>,
    isSaving: MutableState<Boolean>,
    state: ViewModelState.Success<WASetupDeviceLocationViewModel.LocationState>
) {
    when (val locationState = state.data) {
        is WASetupDeviceLocationViewModel.LocationState.LocationsLoaded -> {
            isLoading.value = false
            deviceLocations.value = locationState.customLocations.toMutableList()
            // The handed-back location is read from liveLocation at the moment this success
            // arrives.
            val newDeviceLocation = liveLocation?.value
            if (newDeviceLocation != null) {
                // The location is selected only if the list contains an equal element; otherwise
                // the previous selection stays.
                if (deviceLocations.value.contains(newDeviceLocation)) {
                    selectedDeviceLocation.value = newDeviceLocation
                }
            }
        }

        is WASetupDeviceLocationViewModel.LocationState.LocationSelected -> {
            isSaving.value = false
            // A null selection or id falls back to an empty id rather than skipping the call.
            val locationId = locationState.selectedLocation?.locationId ?: ""
            activityViewModel.setSelectedHouseId(locationId)
            controller.navigate("SETUP_WIFI")
        }

        else -> {
            logger.y("viewState success with no data in WADeviceLocationScreen")
        }
    }
}

/**
 * Links the activity view model to the screen's view model. Houses are loaded once per entry into
 * composition. Each change of the activity's uiState restarts the effect: successes go to
 * handleUiEvent and failures are logged.
 */
@Composable
private fun SetDataForViewModel(
    activityViewModel: WindowActuatorSetupHubViewModel,
    viewModel: WASetupDeviceLocationViewModel
) {
    LaunchedEffect(Unit) {
        activityViewModel.loadHouses()
    }
    val uiState = activityViewModel.uiState.collectAsState()
    LaunchedEffect(uiState.value) {
        when (val event = uiState.value) {
            is ViewModelState.Loading -> {
                logger.b("Processing")
            }
            is ViewModelState.Success -> {
                handleUiEvent(viewModel, event)
            }
            is ViewModelState.Failure -> {
                logger.d("view model fail ${event.error}")
            }
            else -> {}
        }
    }
}

/**
 * Acts only on HouseSelected: the house id is handed over first, then the location fetch is
 * started. Every other event is logged and dropped.
 */
private fun handleUiEvent(viewModel: WASetupDeviceLocationViewModel, success: ViewModelState.Success<WindowActuatorSetupHubViewModel.UiEvent>) {
    val unionInstance: WindowActuatorSetupHubViewModel.UiEvent = success.data
    if (unionInstance is WindowActuatorSetupHubViewModel.UiEvent.HouseSelected) {
        viewModel.setSelectedHouseId(unionInstance.houseId)
        viewModel.fetchDeviceLocations()
    } else {
        logger.b("Types that do not need to be processed")
    }
}
