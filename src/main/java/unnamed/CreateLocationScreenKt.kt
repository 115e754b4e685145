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
    // Reading the collected value recomposes this screen whenever createLocationState changes.
    val lockCreationViewStateFlow = universalLocationViewModel.createLocationState.collectAsState()
    // Holds the last submitted name across recompositions, so the retry button on the failure
    // screen resends that same name.
    val locationName = remember{ mutableStateOf("") }

    val locationCreationViewState = lockCreationViewStateFlow.value
    when (locationCreationViewState) {
        is OperationResult.Success -> {
            // Runs once while Success stays composed. The callback fires before the reset, and the
            // reset moves the state away from Success so the callback is not repeated.
            LaunchedEffect(Unit) {
                onLocationCreated()
                universalLocationViewModel.resetCreateLocationState()
            }
        }

        is OperationResult.Failure -> {
            errorScreen(
                topNavigationPrimaryIconClick = onAttemptQuitRegistrationClicked,
                errorHeaderTextString = stringResource(R.string.ttl_unkown_wifi_name),
                errorDescription = stringResource(R.string.body_unable_to_connect_to_wifi),
                showCloseIcon = showCloseIcon,
                showPrimaryButton = true,
                primaryButtonText = stringResource(R.string.btn_try_again),
                onButtonClick = {
                    submitLocation(universalLocationViewModel, locationName)
                },
            )
        }

        is OperationResult.Progress -> {
            PelneTroProgressSpinnerModal(
                text = stringResource(R.string.body_creating_location),
            )
        }

        else -> {}
    }
    // Composed in every state, so the spinner or error screen is drawn together with the name
    // input rather than replacing it.
    SetupNameInputScreen(
            initialName = "",
            parentEntityContext = universalLocationViewModel.getLocations().mapNotNull { it.locationName },
            onCloseClick = onAttemptQuitRegistrationClicked,
            closeIcon = if (showCloseIcon) AppIcon.XMARK.resId else null,
            navigationTitle = stringResource(R.string.btn_location),
            headerText = stringResource(R.string.ttl_name_location),
            primaryButtonClicked = { newText ->
                onLocationNameChanged(universalLocationViewModel, locationName, newText)
            },
            backButtonVisible = true,
            inputHint = stringResource(R.string.hint_location),
            backButtonIcon = onBackPressed,
            showKeyboard = true,
    )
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
    universalLocationViewModel.createLocation(readLocationName(locationName))
}

private fun onLocationNameChanged(
    universalLocationViewModel: UniversalLocationViewModel,
    locationName: MutableState<String>,
    newText: String,
) {
    // The write must come first, because submitLocation reads the name back from this state.
    writeLocationName(locationName, newText)
    submitLocation(universalLocationViewModel, locationName)
}
