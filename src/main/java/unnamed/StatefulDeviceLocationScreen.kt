package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.model.SuccessResponse
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.ui.common.universal.location.viewmodel.UniversalLocationViewModel
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner

/**
 * The device location step (LocationNavHost's start): the house's locations that the
 * UniversalLocationViewModel loads, one radio row each, a row that opens the custom-location
 * screen, and one button. With onSubmitLocation (a device's location changed from its settings)
 * the button saves the choice through the view model; a saved choice is reported through
 * onLocationSelected and the screen goes back. Without it (the choice made during setup) the button
 * hands the choice to onLocationSelected. showBanner marks the setup flow: its top bar offers the
 * quit action. initialSelection picks a row by position when the view model has no selection.
 */
@Composable
fun StatefulDeviceLocationScreen(
    model: UniversalLocationViewModel,
    onAttemptQuitRegistrationClicked: () -> Unit,
    showBanner: Boolean,
    onLocationSelected: ((UniversalDeviceLocation) -> Unit)?,
    onCreateCustomLocationClicked: () -> Unit,
    onNavigateBack: () -> Unit,
    onSubmitLocation: (suspend (UniversalDeviceLocation) -> Result<SuccessResponse>)?,
    initialSelection: Int?,
) {
    val state by model.changeState.collectAsState()
    val loaded = (state as? OperationResult.Success)?.value
    // The view model keeps a loaded list, so coming back from the custom-location screen reuses it.
    LaunchedEffect(Unit) { model.getHouseLocations() }
    LaunchedEffect(loaded?.locations) {
        if (loaded != null && loaded.selectedLocation == null && initialSelection != null) {
            loaded.locations.getOrNull(initialSelection)?.let { model.setSelectedLocation(it) }
        }
    }
    LaunchedEffect(loaded?.isSavedSuccessfully) {
        if (loaded?.isSavedSuccessfully == true) {
            loaded.selectedLocation?.let { onLocationSelected?.invoke(it) }
            model.clearChangeSaved()
            onNavigateBack()
        }
    }

    MainTheme {
        if (state is OperationResult.Failure) {
            ErrorScreen(
                title = stringResource(R.string.universal_device_location),
                message = stringResource(R.string.banner_connect_settings_error_message),
                showCloseAction = showBanner,
                showBackNav = true,
                showSecondary = false,
                primaryText = stringResource(R.string.btn_try_again),
                onPrimary = { model.getHouseLocations() },
                onClose = onAttemptQuitRegistrationClicked,
                onBack = onNavigateBack,
            )
            return@MainTheme
        }
        Scaffold(
            topBar = {
                AppTopBar(
                    title = stringResource(R.string.universal_device_location),
                    navIconRes = IconType.ARROW_LEFT.resId,
                    onNavClick = onNavigateBack,
                    actionIconRes = if (showBanner) IconType.XMARK.resId else null,
                    onActionClick = onAttemptQuitRegistrationClicked,
                )
            }
        ) { padding ->
            Column(Modifier.padding(padding).fillMaxSize()) {
                Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                    loaded?.locations?.forEach { location ->
                        pelneTroRadioItem(
                            title = location.locationName.orEmpty(),
                            checked = location == loaded.selectedLocation,
                            onCheckedChange = { model.setSelectedLocation(location) },
                        )
                    }
                    pelneTroListItemWithIcon(
                        title = stringResource(R.string.universal_setup_create_custom_location_create_location),
                        onClick = onCreateCustomLocationClicked,
                    )
                }
                PelneTroButtonDock {
                    primaryButton(
                        text = stringResource(if (onSubmitLocation != null) R.string.device_location_save_button else R.string.general_continue),
                        enabled = loaded?.selectedLocation != null && loaded.isSaveButtonEnabled,
                        onClick = {
                            if (onSubmitLocation != null) {
                                model.saveDeviceLocation { location ->
                                    location?.let { onSubmitLocation(it) } ?: Result.Failure(IllegalStateException("no location selected"))
                                }
                            } else {
                                loaded?.selectedLocation?.let { onLocationSelected?.invoke(it) }
                            }
                        },
                    )
                }
            }
        }
        PelneTroNegativeBanner(
            text = stringResource(R.string.banner_connect_settings_error_message),
            isVisible = loaded?.isSavedSuccessfully == false,
            backgroundColor = AppTheme.colors.negative,
            showCloseButton = true,
            onDismiss = { model.clearChangeSaved() },
        )
        if (state is OperationResult.Progress || loaded?.isSaveInProgress == true) {
            PelneTroProgressSpinnerModal()
        }
    }
}
