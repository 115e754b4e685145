/*
 * Runs the house-creation step of a window-actuator setup flow in Jetpack Compose. The screen
 * composable holds its UI flags (hint text, error marker, input enablement, dialog visibility) in
 * local MutableStates and passes their values and callbacks to WASetupCreateHouseContent. One
 * LaunchedEffect watches the view model's state and sends each Loading, Success or Failure value
 * to handleProcessing, handleSuccess or handleFailure, which set those flags. On first composition
 * checkHouse is called. A HasHouse result with no house fills in a default name and verifies it,
 * and a CreateHouseData result stores the id and name in the shared hub view model and navigates
 * on. Leaving composition resets the view model's state.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.bennu.R
import com.bradalia.luna.model.User
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.setup.CreateHouseError
import com.bradalia.luna.windowactuators.setup.viewmodel.WASetupCreateHouseViewModel
import com.bradalia.luna.windowactuators.setup.viewmodel.WASetupCreateHouseViewModelFactory
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupHubViewModel
import org.slf4j.LoggerFactory

private val logger = LoggerFactory.getLogger("WASetupCreateHouseScreen")

@Composable
fun WASetupCreateHouseScreen(
    activityViewModel : WindowActuatorSetupHubViewModel,
    navController: NavController = rememberNavController(),
    backEnabled: Boolean = false,
    onQuitSetup: () -> Unit
) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so recomposition
    // reuses the same view model and its state instead of building a new one through the factory.
    val createHouseViewModel: WASetupCreateHouseViewModel = viewModel(factory = WASetupCreateHouseViewModelFactory())
    val viewState = createHouseViewModel.state.collectAsState()

    // hint text
    val hintTextLimitation = stringResource(id = R.string.universal_hint_input_characters_limit)
    val hintTextLength = stringResource(id = R.string.universal_input_hint_length)
    // The hint starts as the character-limit text; handleSuccess and handleFailure switch it
    // between this and the length-error text.
    val hintText = remember { mutableStateOf(hintTextLimitation) }
    val showInputError = remember { mutableStateOf(false) } // to check the input house name is valid

    // generate the default house name
    val defaultHouseName = originalTitle()

    // house name var
    val houseName = rememberSaveable { mutableStateOf("") }

    // focus management
    val focusManager = LocalFocusManager.current
    val interactionSource = remember { MutableInteractionSource() }
    val focusState = interactionSource.collectIsFocusedAsState()

    // control the dialogs visibility, processing dialog, network error dialog, cancel dialog
    val processingShow = remember { mutableStateOf(false) }
    val quitDialogShow = remember { mutableStateOf(false) }
    val backDialogShow = remember { mutableStateOf(false) }
    val networkErrorDialogShow = remember { mutableStateOf(false) }
    val inputEnabled = remember { mutableStateOf(true) }

    // Back is resolved in order: a focused field only loses focus; otherwise, if back is allowed,
    // a blank name pops straight back and a non-blank name opens the confirmation dialog; with
    // back not allowed the press is only logged.
    val onBackPressed: () -> Unit = {
        if (focusState.value) {
            focusManager.clearFocus()
        } else if (backEnabled) {
            if (houseName.value.isBlank()) {
                navController.popBackStack()
            } else {
                backDialogShow.value = true
            }
        } else {
            logger.info("handleBack no action at WASetupCreateHouseScreen")
        }
    }
    // Intercepting system back sends it through the same lambda as the on-screen back action, so
    // both follow the same rules.
    BackHandler(onBack = onBackPressed)

    // The effect restarts only when the state value changes, so the matching handler runs once per
    // new state rather than on every recomposition.
    LaunchedEffect(viewState.value) {
        when (val state = viewState.value) {
            is ViewModelState.Loading -> {
                handleProcessing(processingShow, state)
            }

            is ViewModelState.Success -> {
                handleSuccess(
                    hintTextLimitation,
                    activityViewModel,
                    navController,
                    defaultHouseName,
                    createHouseViewModel,
                    processingShow,
                    hintText,
                    inputEnabled,
                    showInputError,
                    houseName,
                    state
                )
            }

            is ViewModelState.Failure -> {
                handleFailure(
                    hintTextLimitation,
                    hintTextLength,
                    hintText,
                    processingShow,
                    showInputError,
                    inputEnabled,
                    networkErrorDialogShow,
                    state
                )
            }

            else -> {
                // not applicable
            }
        }
    }

    // Keyed on Unit, this runs once each time the screen enters composition; its result comes back
    // through the effect above as a HasHouse success.
    LaunchedEffect(Unit) {
        // Check whether user already has a house
        createHouseViewModel.checkHouse()
    }

    // The skip action is offered only when back is not, so the screen shows one of the two.
    val hasBackAction = !backEnabled

    WASetupCreateHouseContent(
        onBackAction = onBackPressed,
        onQuitAction = { quitDialogShow.value = true },
        canShowBack = backEnabled,
        canSkipSetup = hasBackAction,
        houseName = houseName.value,
        nameHintText = hintText.value,
        onNameValueChange = { value ->
            // sync the input to houseName
            houseName.value = value
            // verify the house name
            createHouseViewModel.verifyHouseName(houseName.value)
        },
        onClearAllNameText = {
            houseName.value = ""
            // verify the house name after clear data
            createHouseViewModel.verifyHouseName(houseName.value)
        },
        isInputError = showInputError.value,
        onCreateButtonAction = {
            focusManager.clearFocus()
            createHouseViewModel.createHouse(houseName.value)
        },
        isInputEnabled = inputEnabled.value,
        processingShow = processingShow.value,
        quitDialogShow = quitDialogShow.value,
        networkErrorDialogShow = networkErrorDialogShow.value,
        backDialogShow = backDialogShow.value,
        onProcessingDialogDismiss = { processingShow.value = false },
        onQuitDialogConfirm = onQuitSetup,
        onQuitDialogDismiss = { quitDialogShow.value = false },
        onNetworkErrorRetry = {
            networkErrorDialogShow.value = false
            createHouseViewModel.createHouse(houseName.value)
        },
        onNetworkErrorSkipAction = { networkErrorDialogShow.value = false },
        onNetworkErrorSkipSetup = { navController.popBackStack() },
        onBackDialogSkip = { backDialogShow.value = false },
        40,
    )

    // RESET state, if user navigate other screen.
    DisposableEffect(key1 = Unit) {
        // resetState is called when the screen leaves composition, so a CreateHouseData state that
        // stays in a reused view model instance is not handled again, which would navigate a
        // second time.
        onDispose {
            logger.info("WASetupCreateHouseScreen leave composition")
            createHouseViewModel.resetState()
        }
    }
}

// default house name that called User Name's House.
@Composable
private fun originalTitle(): String {
    // currentUser() may return null. A null or empty first name falls back to the generic name
    // string; a name such as "Ana" is formatted into the default-name string instead.
    val firstName = User.currentUser()?.firstName
    return if (firstName.isNullOrEmpty()) {
        stringResource(id = R.string.universal_setup_house_empty_name)
    } else {
        stringResource(id = R.string.universal_setup_house_default_name, firstName)
    }
}

/**
 * Applies a success state to the screen flags. Verified clears the error, HasHouse may fill in a
 * default name, and CreateHouseData finishes the step.
 */
private fun handleSuccess(
    hintTextLimitation: String,
    activityViewModel: WindowActuatorSetupHubViewModel,
    navController: NavController,
    defaultHouseName: String,
    createHouseViewModel: WASetupCreateHouseViewModel,
    processingShow: MutableState<Boolean>,
    hintText: MutableState<String>,
    inputEnabled: MutableState<Boolean>,
    showInputError: MutableState<Boolean>,
    houseName: MutableState<String>,
    state: ViewModelState.Success<WASetupCreateHouseViewModel.CreateHouseState>
) {
    val data = state.data
    when (data) {
        is WASetupCreateHouseViewModel.CreateHouseState.Verified -> {
            hintText.value = hintTextLimitation
            showInputError.value = false
            inputEnabled.value = true
        }

        is WASetupCreateHouseViewModel.CreateHouseState.HasHouse -> {
            // With no existing house the default name is filled in and verified. That verification
            // comes back as another state change and goes through this effect again as Verified or
            // a LengthError failure.
            if (!data.hasHouse) {
                houseName.value = defaultHouseName
                createHouseViewModel.verifyHouseName(houseName.value)
            } else {
                // user already has a house, no action here.
                logger.info("user has house, leave it as is")
            }
        }

        is WASetupCreateHouseViewModel.CreateHouseState.CreateHouseData -> {
            processingShow.value = false
            hintText.value = hintTextLimitation
            // Input is turned off once the house exists, so the name cannot be edited while the
            // screen navigates away.
            inputEnabled.value = false
            showInputError.value = false
            // The id and name go into the activity-level view model so later setup screens can
            // read them after this screen's view model is reset.
            activityViewModel.setHouseId(data.houseId)
            activityViewModel.setHouseName(data.houseName)
            // This route string has to match a destination registered in the NavController's
            // graph, or navigate throws.
            navController.navigate("DEVICE_LOCATION")
        }

        else -> {
            logger.info("viewState success with no data in WASetupCreateHouseScreen")
        }
    }
}

private fun handleFailure(
    hintTextLimitation: String,
    hintTextLength: String,
    hintText: MutableState<String>,
    processingShow: MutableState<Boolean>,
    showInputError: MutableState<Boolean>,
    inputEnabled: MutableState<Boolean>,
    networkErrorDialogShow: MutableState<Boolean>,
    state: ViewModelState.Failure
) {
    // The hint is reset first, so every failure except LengthError ends with the normal limit
    // hint. NetworkError leaves showInputError and inputEnabled as they were.
    hintText.value = hintTextLimitation // reset hint text to normal
    when (state.cause) {
        is CreateHouseError.LengthError -> {
            processingShow.value = false
            // A LengthError keeps input enabled so the user can shorten the name, and shows the
            // length hint with the error marker.
            hintText.value = hintTextLength
            showInputError.value = true
            inputEnabled.value = true
            logger.info("viewState failure with LengthError in WASetupCreateHouseScreen")
        }

        is CreateHouseError.NetworkError -> {
            processingShow.value = false
            // The dialog's retry callback hides it and calls createHouse again with the current
            // name; its skip actions either just hide it or pop back.
            networkErrorDialogShow.value = true
            logger.info("viewState failure with NetworkError in WASetupCreateHouseScreen")
        }

        else -> {
            logger.info("viewState failure with no type in WASetupCreateHouseScreen")
        }
    }
}

private fun handleProcessing(
    processingShow: MutableState<Boolean>,
    state: ViewModelState.Loading
) {
    // Only the "create_house" loading tag shows the processing dialog; a Loading state with any
    // other tag is just logged and leaves the dialog as it was.
    when (state.tag) {
        "create_house" -> {
            logger.info("viewState processing with CREATE_HOUSE in WASetupCreateHouseScreen")
            processingShow.value = true
        }

        else -> {
            logger.info("viewState processing with no value in WASetupCreateHouseScreen")
        }
    }
}
