/*
 * Drives the create-location flow. The screen collects the view model's creation state, keeps the
 * last saved name in remembered state, and picks what to draw from that state. Saving stores the
 * name and at once asks the view model to create the location. The state then moves through
 * progress, success or failure. Success runs the completion callback once and clears the saved
 * result, failure swaps the name input for an error screen whose retry resubmits the stored name,
 * and progress draws a spinner over the input.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.common.universal.location.viewmodel.UniversalLocationViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

@Composable
fun StatefulCreateLocationScreen(
    universalLocationViewModel: UniversalLocationViewModel,
    onLocationCreated: () -> Unit,
    onAttemptQuitRegistrationClicked: () -> Unit,
    onBackPressed: () -> Unit,
    showCloseIcon: Boolean,
) {
    // Reading the collected value recomposes this screen whenever createState changes.
    val lockCreationViewStateFlow = universalLocationViewModel.createState.collectAsState()
    // Kept across recompositions so that the retry on the error screen can resubmit the name that
    // was last saved.
    val locationName = remember{ mutableStateOf("") }

    val locationCreationViewState = lockCreationViewStateFlow.value
    when (locationCreationViewState) {
        is OperationResult.Success -> {
            // Keyed on Unit, the effect starts when the Success branch enters composition and is
            // not restarted by recompositions while it stays there. The completion callback runs
            // before the saved result is cleared.
            LaunchedEffect(Unit) {
                onLocationCreated()
                universalLocationViewModel.clearChangeSaved()
            }
        }

        is OperationResult.Failure -> {
            ErrorScreen(
                title = stringResource(R.string.ttl_unkown_wifi_name),
                message = stringResource(R.string.body_unable_to_connect_to_wifi),
                showCloseAction = showCloseIcon,
                showBackNav = false,
                showSecondary = false,
                primaryText = stringResource(R.string.btn_try_again),
                onPrimary = {
                    submitLocation(universalLocationViewModel, locationName)
                },
                onClose = onAttemptQuitRegistrationClicked,
            )
        }

        is OperationResult.Progress -> {
            PelneTroProgressSpinnerModal(
                text = stringResource(R.string.body_creating_location),
            )
        }

        else -> {}
    }
    // Composed in every state except Failure, so the spinner is drawn over the name input while
    // the error screen replaces it.
    if (locationCreationViewState !is OperationResult.Failure) {
    // Names of existing device locations go in as prohibited values, with null names dropped. The
    // close icon is passed only when showCloseIcon is set.
    SetupNameInputScreen(
            defaultName = "",
            prohibitedValues = universalLocationViewModel.getDeviceLocations().mapNotNull { it.locationName },
            onDismiss = onAttemptQuitRegistrationClicked,
            icon = if (showCloseIcon) AppIcon.XMARK.resId else null,
            title = stringResource(R.string.btn_location),
            subTitle = stringResource(R.string.ttl_name_location),
            onPrimaryButtonClicked = { newText ->
                onLocationNameChanged(universalLocationViewModel, locationName, newText)
            },
            primaryButtonText = stringResource(R.string.save),
            onBackPressed = onBackPressed,
            showError = true,
    )
    }
}

private fun readLocationName(locationName: MutableState<String>): String {
    return locationName.value
}

private fun writeLocationName(
    locationName: MutableState<String>,
    value: String,
) {
    locationName.value = value
}

private fun submitLocation(universalLocationViewModel: UniversalLocationViewModel, locationName: MutableState<String>) {
    universalLocationViewModel.createLocationInHouse(readLocationName(locationName))
}

private fun onLocationNameChanged(
    universalLocationViewModel: UniversalLocationViewModel,
    locationName: MutableState<String>,
    newText: String,
) {
    // The name is stored before it is submitted, so submitLocation reads the new text and a later
    // retry resubmits the same value.
    writeLocationName(locationName, newText)
    submitLocation(universalLocationViewModel, locationName)
}
