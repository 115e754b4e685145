/*
 * Shows a screen for picking where a window-actuator device sits and saves each pick at once
 * through WADeviceLocationViewModel. The view model's state flow is read back as Loading, Success
 * or Failure, and each case toggles local flags: a save spinner, an error sheet with a retry
 * action, and an unsaved-changes marker. A location returned by a later screen through the back
 * stack entry's saved state handle is preselected once the list arrives. Back presses go through
 * onBackPressed, which may ask to confirm discarding changes, and leaving the screen resets the
 * view model's state.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import androidx.compose.runtime.livedata.observeAsState
import com.bradalia.bennu.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.settings.LocationListError
import com.bradalia.luna.windowactuators.model.settings.SaveDeviceLocationError
import com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceLocationViewModel
import com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceLocationViewModelFactory
import com.pelnetro.design.composables.banner.Banner
import kotlinx.coroutines.flow.collectLatest
import unnamed.AppTheme
import unnamed.LoggerProvider
import unnamed.PelneTroAlertDialogHide

private val logger = LoggerProvider.j("WADeviceLocationScreen")
/**
 * Serves both as the default selection when no locationParam is given and as the first row of
 * every loaded list, so that row is always selectable.
 */
private val emptyLocation = UniversalDeviceLocation("", "")

// Back is ignored while the error modal is open; with unsaved changes a confirmation is requested instead
private fun onBackPressed(
    currentEntry: NavController,
    isModalSheetOpen: MutableState<Boolean>,
    hasUnsavedChanges: MutableState<Boolean>,
    showDiscardChangesDialog: MutableState<Boolean>
) {
    // going back from error modal
    if (isModalSheetOpen.value) {
        return
    }
    // The flag starts true in the screen and is only cleared once a location load or a save begins
    // or succeeds, so an early back press asks for confirmation.
    if (hasUnsavedChanges.value) {
        showDiscardChangesDialog.value = true
    } else {
        currentEntry.popBackStack()
    }
}

/**
 * Builds the screen from the given device identifiers; color tints the banner border, and
 * locationParam seeds both the selected and the initial location.
 */
@Composable
fun WADeviceLocationScreen(
    houseId: String,
    systemId: String,
    deviceId: String,
    deviceType: AugDeviceType,
    currentEntry: NavController = rememberNavController(),
    color: Int,
    locationParam: UniversalDeviceLocation? = null
) {
    // A new factory is built on each recomposition, but viewModel() returns the instance already
    // held by the store owner and only uses the factory the first time.
    val factory = WADeviceLocationViewModelFactory(
        houseId = houseId,
        systemId = systemId,
        deviceId = deviceId,
        deviceType = deviceType
    )
    val viewModel: WADeviceLocationViewModel = viewModel(
        factory = factory,
        viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
    )
    // Reads the key "device_location" as LiveData; once a value is seen it is removed from the
    // handle, so the same result is taken in only once.
    val savedStateHandle = currentEntry.currentBackStackEntry?.savedStateHandle
    val locationLiveData = savedStateHandle?.getLiveData<UniversalDeviceLocation>("device_location")
    val locationResult = locationLiveData?.observeAsState()
    if (locationResult?.value != null) {
        // consume the location returned through the saved state handle
        currentEntry.currentBackStackEntry?.savedStateHandle?.remove<UniversalDeviceLocation>("device_location")
    }

    val viewState = viewModel.state.collectAsState()
    val showDiscardChangesDialog = remember { mutableStateOf(false) }
    val showPositiveBanner = remember { mutableStateOf(false) }
    val isSaveLoading = remember { mutableStateOf(false) }
    val isModalSheetOpen = remember { mutableStateOf(false) }

    val coroutineScope = rememberCoroutineScope()
    // Kept across configuration changes and process recreation, unlike the plain remember flags
    // below, so a pick and its baseline outlive rotation.
    val selectedLocation = rememberSaveable {
        mutableStateOf(locationParam ?: emptyLocation)
    }
    val initialLocation = rememberSaveable {
        mutableStateOf(locationParam ?: emptyLocation)
    }
    // Not saveable; it is refilled from the view model each time a load succeeds.
    val locationResultList = remember { mutableStateOf(emptyList<UniversalDeviceLocation>()) }

    val hasUnsavedChanges = remember { mutableStateOf(true) }
    // Holds whichever action the error sheet should retry; it starts as a reload and is replaced
    // by reloadAction or saveAction depending on which request failed.
    val retryAction = remember { mutableStateOf({ viewModel.getDeviceLocations() }) }

    val saveAction: () -> Unit = {
        viewModel.saveHouseLocationForHouseId(selectedLocation.value.locationId ?: "")
    }

    val reloadAction: () -> Unit = {
        viewModel.getDeviceLocations()
    }

    // Runs once per entry into composition: it starts the first load, then collectLatest suspends
    // for the life of the screen and each emitted event shows the positive banner.
    LaunchedEffect(Unit) {
        reloadAction()
        viewModel.eventFlow.collectLatest {
            showPositiveBanner.value = true
        }
    }
    // flags unsaved changes by comparing the selected location with the initial one
    LaunchedEffect(selectedLocation.value) {
        // For example, with initialLocation A, picking B sets true and picking A again sets false.
        hasUnsavedChanges.value = selectedLocation.value != initialLocation.value
    }

    // Handle result states (Loading/Success/Failure) on view state changes
    LaunchedEffect(viewState.value) {
        when (val result = viewState.value) {
            is ViewModelState.Loading -> {
                // The tag tells which request is in flight: a location load clears the unsaved
                // flag, a save turns the spinner on.
                when (result.tag) {
                    "get_device_locations" -> {
                        hasUnsavedChanges.value = false
                    }
                    "save_device_location" -> {
                        isSaveLoading.value = true
                    }
                }
            }
            is ViewModelState.Success<*> -> {
                when (val data = result.data) {
                    is WADeviceLocationViewModel.UiState.LocationsData -> {
                        // The empty location is prepended, so three custom locations give four
                        // rows with the empty one at index 0.
                        val locations = data.customLocation.toMutableList().apply {
                            add(0, emptyLocation)
                        }
                        locationResultList.value = locations
                        // A location handed back through the saved state handle is selected only
                        // if it appears in the freshly loaded list, and is then marked unsaved.
                        locationResult?.value?.let {
                            if (locationResultList.value.contains(it)) {
                                selectedLocation.value = it
                                hasUnsavedChanges.value = true
                            }
                        }
                    }
                    is WADeviceLocationViewModel.UiState.Loading -> {
                        // location successfully saved for device
                        isSaveLoading.value = false
                        // The saved pick becomes the new baseline, so later comparisons in the
                        // selectedLocation effect measure changes from it.
                        hasUnsavedChanges.value = false
                        initialLocation.value = selectedLocation.value
                    }
                    else -> logger.y("viewState success with no data in WADeviceLocationScreen")
                }
            }
            is ViewModelState.Failure -> {
                when (result.cause) {
                    is LocationListError -> {
                        logger.b("viewState failure with LocationListError")
                        isModalSheetOpen.value = true
                        // Both failure kinds open the same error sheet; only the retry target
                        // differs, reloading the list here and repeating the save below.
                        retryAction.value = reloadAction
                    }
                    is SaveDeviceLocationError -> {
                        isSaveLoading.value = false
                        isModalSheetOpen.value = true
                        retryAction.value = saveAction
                    }
                    else -> logger.y("viewState failure with no tag in WADeviceLocationScreen")
                }
            }
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            // Clears the view model's state when the screen leaves composition, so a later visit
            // does not replay an old Success or Failure.
            viewModel.resetState()
        }
    }

    // Intercept system back
    BackHandler {
        onBackPressed(currentEntry, isModalSheetOpen, hasUnsavedChanges, showDiscardChangesDialog)
    }

    // Location list, positive banner and animated error dialog
    AppTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            // Picking a row updates the selection and starts a save right away; there is no
            // separate save button.
            LocationListWithHeader(
                locations = locationResultList.value,
                selectedLocation = selectedLocation.value,
                onItemSelected = {
                    selectedLocation.value = it
                    saveAction()
                }
            )
        }
        val positiveBannerMessage = stringResource(id = R.string.window_actuator_device_positive_banner)
        // The banner reports its own visibility changes back through onDismiss, which keeps
        // showPositiveBanner in step with what is shown.
        Banner(
            onDismiss = { bannerVisible -> showPositiveBanner.value = bannerVisible },
            visible = showPositiveBanner.value,
            darkMode = true,
            message = positiveBannerMessage,
            buttonLabelText = "",
            borderColor = Color(color)
        )

        // The sheet slides in from one full height below and slides out to twice its height over
        // 400 ms each way; while it is open, back presses are ignored.
        AnimatedVisibility(
            visible = isModalSheetOpen.value,
            enter = slideInVertically(
                animationSpec = tween(durationMillis = 400),
                initialOffsetY = { fullHeight -> fullHeight }
            ),
            exit = slideOutVertically(
                animationSpec = tween(durationMillis = 400),
                targetOffsetY = { fullHeight -> fullHeight * 2 }
            )
        ) {
            WADeviceLocationErrorDialog(coroutineScope, currentEntry, isModalSheetOpen, retryAction)
        }
        if (showDiscardChangesDialog.value) {
            // Confirming pops the back stack without saving; dismissing only hides the dialog and
            // leaves the selection as it is.
            PelneTroAlertDialogHide(
                onDismiss = { showDiscardChangesDialog.value = false },
                onConfirm = { currentEntry.popBackStack() },
            )
        }
    }
}

@Composable
fun LocationListWithHeader(
    modifier: Modifier = Modifier,
    locations: List<UniversalDeviceLocation>,
    selectedLocation: UniversalDeviceLocation,
    onItemSelected: (UniversalDeviceLocation) -> Unit
) {
    // The header is a single item ahead of the rows, and a row counts as selected when it equals
    // selectedLocation, so two equal locations in the list would both show as selected.
    LazyColumn(modifier) {
        item { LocationSectionHeader(text = stringResource(R.string.window_actuator_location_header)) }
        items(locations) { location ->
            LocationSelectorWithDescription(
                item = location,
                isSelected = location == selectedLocation,
                onSelected = onItemSelected,
                onSignalStrengthSelected = {},
                rightContent = {},
                hideDescription = true
            )
        }
    }
}
