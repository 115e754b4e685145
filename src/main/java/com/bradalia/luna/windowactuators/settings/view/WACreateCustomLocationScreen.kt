/*
 * Builds a Compose screen for entering a custom device location name, where a switch enables the
 * text field and a Save button. Each edit is sent to the view model through onLocationInputChange,
 * and Save passes the text to checkForCustomLocation. The view model's uiState is collected in
 * WACreateCustomLocationScreen and handed to Content, whose LaunchedEffect turns each state into
 * local error text, an error flag and dialog flags. A CustomLocationSelected success writes the id
 * and name into the previous back stack entry under "device_location" and pops the screen. The
 * back button, the close icon and both dialogs share the local flags timeZoneDisable, inputValue,
 * otherError and emptyInputError, and resetState is called when the screen leaves composition.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.bennu.R
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.settings.SetCustomLocationError
import com.bradalia.luna.windowactuators.settings.viewmodel.WACreateCustomLocationViewModel
import com.bradalia.luna.windowactuators.settings.viewmodel.WACreateCustomLocationViewModel.CreateLocationState
import com.bradalia.luna.windowactuators.settings.viewmodel.WACreateCustomLocationViewModelFactory
import kotlinx.coroutines.delay
import unnamed.AppDialog
import unnamed.AppIcon
import unnamed.AppTheme
import unnamed.AppTopBar
import unnamed.LoggerProvider
import unnamed.PelneTroAlertDialogHide

private val LOGGER = LoggerProvider.getLogger("WACreateCustomLocationScreen")

/**
 * Holds all screen-local UI state and maps view model states into it; the caller supplies
 * validation (onLocationInputChange) and what happens after a successful save (onSave).
 */
@Composable
private fun Content(
    screenVm: WACreateCustomLocationViewModel,
    viewState: ViewModelState<CreateLocationState>,
    onLocationInputChange: (String) -> Unit,
    onSave: (String, String) -> Unit,
    navController: NavController
) {
    val lengthErrorString = stringResource(id = R.string.universal_hint_input_characters_limit)
    val duplicateErrorString = stringResource(id = R.string.universal_name_already_exists)
    val emptyError = stringResource(id = R.string.universal_input_hint_length)
    // Starts as the character-limit hint and is set back to it on every success, so the other
    // texts appear only after a matching failure.
    var errorText by remember { mutableStateOf(lengthErrorString) }
    // Passed to the text field as isError: every Failure sets it to true, and
    // CustomLocationSelected or NameValid clears it.
    var busy by remember { mutableStateOf(false) }
    var inputValue by remember { mutableStateOf("") }
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    val interactionSource = remember { MutableInteractionSource() }
    var checked by remember { mutableStateOf(false) }
    var emptyInputError by remember { mutableStateOf(false) }
    var otherError by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    var timeZoneDisable by remember { mutableStateOf(false) }
    // Save needs both the switch on and some text; with the switch on and an empty field it stays
    // disabled.
    val buttonEnabled = timeZoneDisable && inputValue.isNotEmpty()
    var otherErrorEndAction by remember { mutableStateOf(false) }
    var onErrorEndAction by remember { mutableStateOf(false) }
    // The order of the checks matters: an open network-error dialog swallows back, an enabled
    // field only loses focus, and only after that does non-blank input trigger the leave
    // confirmation.
    BackHandler {
        when {
            otherError -> {}
            timeZoneDisable -> focusManager.clearFocus()
            else -> {
                // Unsaved input asks whether to leave instead of leaving the screen
                if (!inputValue.isNullOrBlank()) {
                    emptyInputError = true
                } else {
                    navController.popBackStack()
                }
            }
        }
    }
    // Keyed on Unit, so focus is requested once per entry into composition and not on each
    // recomposition.
    LaunchedEffect(Unit) {
        delay(200)
        focusRequester.requestFocus()
    }
    // Re-runs whenever a new viewState arrives, so the same error or success is not handled again
    // on plain recompositions.
    LaunchedEffect(key1 = viewState, block = {
        when (viewState) {
            is ViewModelState.Loading -> {
                // Only this tag is logged as the expected loading case; any other tag is logged as
                // a warning.
                if (viewState.tag == "set_custom_device_location") {
                    LOGGER.info("Processing create custom location")
                } else {
                    LOGGER.warn("viewState processing with no tag in WACreateCustomLocationScreen")
                }
            }

            is ViewModelState.Success -> {
                when (val data = viewState.data) {
                    is CreateLocationState.CustomLocationSelected -> {
                        errorText = lengthErrorString
                        busy = false
                        onSave(data.locationId, data.locationName)
                    }

                    is CreateLocationState.NameValid -> {
                        errorText = lengthErrorString
                        busy = false
                    }

                    else -> {
                        LOGGER.warn("viewState success with no data in WACreateCustomLocationScreen")
                    }
                }

            }

            is ViewModelState.Failure -> {
                LOGGER.debug("view model fail ${viewState.message}")
                // Every failure cause marks the field as in error; the branches below only pick
                // which text is shown.
                busy = true
                when (viewState.cause) {
                    is SetCustomLocationError.DuplicateError -> {
                        errorText = duplicateErrorString
                    }

                    is SetCustomLocationError.LengthError -> {
                        errorText = emptyError
                    }

                    is SetCustomLocationError.OtherError -> {
                        errorText = lengthErrorString
                        // Setting otherError opens the AppDialog below and makes the back button
                        // do nothing until that dialog is closed.
                        otherError = true
                    }

                    else -> {
                        errorText = lengthErrorString
                    }
                }
            }

            else -> {}
        }
    })
    AppTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = {
                    SettingTopBar(
                        onBack = {
                            if (!inputValue.isNullOrBlank()) {
                                emptyInputError = true
                            } else {
                                navController.popBackStack()
                            }
                        },
                        onClose = {
                            if (timeZoneDisable) {
                                focusManager.clearFocus()
                            } else {
                                navController.popBackStack()
                            }
                        },
                    )
                }
            ) {
                Column(
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                        .padding(top = 24.dp)
                ) {
                    // Turning the switch off also clears focus and empties the input, which
                    // disables Save through buttonEnabled.
                    AUCustomTimeZoneSwitch(
                        enabled = timeZoneDisable,
                        switchText = stringResource(id = R.string.universal_custom_time_zone),
                        onSwitched = {
                            checked = it
                            timeZoneDisable = it
                            if (!it) {
                                focusManager.clearFocus()
                                inputValue = ""
                            }
                        }, switchInteractionSource = interactionSource
                    )
                    // The field reads inputValue through a lambda, and every change is both stored
                    // locally and sent to the view model for validation.
                    AUEditTextView(
                        enabled = timeZoneDisable,
                        initTextFieldValue = { inputValue },
                        changeTextFieldValue = {
                            inputValue = it
                            onLocationInputChange(it)
                        },
                        focusRequester = focusRequester,
                        hintText = stringResource(id = R.string.universal_location_name),
                        errorMessage = errorText,
                        isError = busy
                    )
                    // Reads screenVm.uiState.value directly rather than viewState, and shows
                    // suggestions only for a DuplicateError while the field is enabled and
                    // non-blank.
                    if (timeZoneDisable && inputValue.isNotBlank()) {
                        (screenVm.uiState.value as? ViewModelState.Failure)?.cause?.let { cause ->
                            if (cause is SetCustomLocationError.DuplicateError)
                                // Clicking an item looks up the recommendation whose option equals
                                // the clicked text: with options ["Kitchen 2", "Kitchen 3"],
                                // picking "Kitchen 3" gives index 1, fills the field with it,
                                // clears focus and re-validates that name.
                                AUCreateLocationCarousel(
                                    headingTitle = stringResource(R.string.custom_location_recommendation_text),
                                    carouselItems = cause.recommendations.map { it.option },
                                    onItemClick = { selected ->
                                        val index =
                                            cause.recommendations.indexOfFirst { item -> item.option == selected }
                                        inputValue = cause.recommendations[index].option
                                        focusManager.clearFocus()
                                        onLocationInputChange(selected)
                                    }
                                )
                        }
                    }
                }
                // Enabled only when buttonEnabled holds; the result of the check returns through
                // uiState and is handled in the LaunchedEffect above.
                AuButtonLarge(
                    text = stringResource(id = R.string.universal_save_button),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = 24.dp,
                            vertical = 24.dp
                        ),
                    isEnabled = buttonEnabled,
                    onClick = {
                        screenVm.checkForCustomLocation(inputValue)
                    }
                )
            }
        }
        // Network-error dialog shown while otherError is true. Cancel just closes it, while Try
        // again also clears the input and re-validates the empty string.
        AppDialog(
            title = stringResource(R.string.dialog_title_error),
            description = stringResource(R.string.network_error_dialog_content),
            confirmButtonTitle = stringResource(R.string.try_again),
            withCancelButton = true,
            onDismiss = {
                otherErrorEndAction = true
                otherError = false
            },
            onConfirmButtonClick = {
                onErrorEndAction = true
                otherErrorEndAction = false
                otherError = false
                inputValue = ""
                onLocationInputChange("")
            },
            onDismissAnimatedEndAction = {
                if (onErrorEndAction) {
                    // After Try again the flag is consumed here; after any other close, otherError
                    // is forced false once the closing animation ends.
                    onErrorEndAction = false
                } else {
                    otherError = false
                }
            },
            isOpen = otherError
        )
        // Leave-confirmation dialog: confirming pops the screen without saving, and dismissing
        // keeps the user on the screen with the input intact.
        if (emptyInputError) {
            PelneTroAlertDialogHide(
                onDismiss = { emptyInputError = false },
                onConfirm = { navController.popBackStack() },
            )
        }
    }

}


/**
 * Top bar titled with the device-location string, with a left arrow wired to onBack and an X wired
 * to onClose.
 */
@Composable
private fun SettingTopBar(
    onBack: () -> Unit,
    onClose: () -> Unit
) {
    AppTopBar(stringResource(R.string.universal_device_location),
        navIconRes = AppIcon.ARROW_LEFT.resId,
        actionIconRes = AppIcon.XMARK.resId,
        onNavClick = onBack,
        onActionClick = onClose
    )
}


/**
 * Public entry point: it creates the view model for the given houseId and connects its state and
 * actions to Content.
 */
@Composable
fun WACreateCustomLocationScreen(
    houseId: String,
    navController: NavController = rememberNavController()
) {
    // viewModel returns the instance already held by the current ViewModelStoreOwner, so the
    // factory and its houseId are used only when none exists yet.
    val screenVm: WACreateCustomLocationViewModel = viewModel(
        factory = WACreateCustomLocationViewModelFactory(houseId = houseId)
    )
    // Collecting the StateFlow makes this composable recompose on every new state, which then
    // re-keys Content's LaunchedEffect.
    val viewState by screenVm.uiState.collectAsState()
    // onSave stores a UniversalDeviceLocation in the previous entry's savedStateHandle before
    // popping; if there is no previous entry, nothing is stored but the pop still happens.
    Content(
        screenVm,
        viewState,
        onLocationInputChange = { screenVm.verifyLocationName(it) },
        onSave = { locationId, locationName ->
            navController.previousBackStackEntry?.savedStateHandle?.set(
                "device_location",
                UniversalDeviceLocation(locationId, locationName)
            )
            navController.popBackStack()
        },
        navController
    )

    // Resets the view model when this composable leaves composition, so a later visit does not
    // replay the last success or failure.
    DisposableEffect(key1 = Unit) {
        onDispose {
            screenVm.resetState()
        }
    }

    DisposableEffect(key1 = Unit) {
        onDispose {
            screenVm.resetState()
        }
    }
}
