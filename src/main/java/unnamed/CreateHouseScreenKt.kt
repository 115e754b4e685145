/*
 * Renders the house-creation step of setup: a text field prefilled with a default house title, a
 * Continue button, a progress overlay and a retry dialog. Every edit to the field is sent to the
 * view model for validation. The view model's state flow then drives the screen back: an effect
 * maps each OperationResult into remembered flags that control the field's error styling, its
 * hint, whether Continue is enabled, the spinner and the dialog. Continue and the dialog's retry
 * both call createHouse with the current text, and a HouseCreated success passes the id and name
 * to onHouseSaved.
 */
package unnamed

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradalia.luna.R
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.common.universal.setup.CreateHouseException
import com.bradalia.luna.ui.common.universal.setup.viewmodel.UniversalDeviceSetupViewModel
import com.bradalia.luna.ui.common.universal.setup.viewmodel.UniversalDeviceSetupViewModel.UiState
import com.bradalia.luna.ui.common.universal.setup.viewmodel.UniversalDeviceSetupViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * Shared logger for the state-transition debug messages below, tagged with the screen name.
 */
private val LOGGER: AppLogger = AppLoggerFactory.getLogger("CreateHouseScreen")

/** Default house title, using the user's first name when it is not null or empty */
@Composable
private fun defaultHouseTitle(): String {
    val user = User.currentUser()
    // The safe call means a null current user gives a null name, which takes the generic title
    // branch.
    val name = user?.firstName

    // isNullOrEmpty covers both a missing name and an empty one, so firstName = "" also falls to
    // the generic title.
    return if (name.isNullOrEmpty()) {
        stringResource(R.string.install_son_setup_new_house_default)
    } else {
        // The named resource is formatted with the first name as its single argument.
        stringResource(R.string.install_son_setup_new_house_named, name)
    }
}

/**
 * Screen where user can create a new house
 *
 * @param model - ViewModel containing data for UI
 * @param showBackArrow - determines if back arrow should be displayed on screen
 * @param showCloseButton - determines if close button should be displayed on screen
 * @param onHouseSaved() - Callback to proceed with setup after house is created
 * @param onBackPressed() - Function to handle back button press
 * @param maxLength - Max length for house name
 * @param onAttemptQuitRegistrationClicked - callback for the close button in the top bar
 */
@Composable
fun CreateHouseScreen(
    model: UniversalDeviceSetupViewModel = viewModel(factory = UniversalDeviceSetupViewModelFactory()),
    showBackArrow: Boolean = true,
    showCloseButton: Boolean = true,
    onHouseSaved: (houseId: String, houseName: String) -> Unit,
    onBackPressed: () -> Unit,
    maxLength: Int = 40,
    onAttemptQuitRegistrationClicked: () -> Unit
) {
    // These strings are resolved during composition because stringResource is composable and
    // cannot be called inside the LaunchedEffect coroutine that swaps them in.
    val defaultHint = stringResource(R.string.pelneTro_name_default_hint)
    val error = stringResource(R.string.pelneTro_name_error)
    val lengthError = stringResource(R.string.pelneTro_name_length_error)
    // True only after an InvalidLength failure and reset by any Success; it drives the input's
    // error styling.
    val nameError = remember { mutableStateOf(false) }
    // Computed on every composition, but remember below keeps only the first value, so later
    // recompositions never replace the field's text.
    val defaultTitle = defaultHouseTitle()
    // Holds the field's current text, seeded with the default title; this is the value that is
    // validated, shown in the spinner message and submitted.
    val errorTitle = remember { mutableStateOf(defaultTitle) }
    // Hint under the field, switched among defaultHint, error and lengthError by the state
    // handler.
    val errorHint = remember { mutableStateOf(defaultHint) }
    // Shows the retry dialog; set by a NetworkError failure and cleared only by the dialog's
    // Cancel action.
    val showLengthError = remember { mutableStateOf(false) }
    // Used as the Continue button's enabled flag: set true by HouseNameAccepted, false by
    // HouseNameTaken, HouseCreated and InvalidLength, and left unchanged by NetworkError.
    val showNetworkError = remember { mutableStateOf(false) }
    // Shows the modal spinner; set only by a Progress tagged create_house and cleared by any
    // Success or Failure.
    val showProcessing = remember { mutableStateOf(false) }
    // collectAsState turns the view model's flow into Compose state, so the effect keyed on it
    // restarts for each new value.
    val viewState = model.state.collectAsState()
    // Remembered so the same requester stays attached to the input across recompositions.
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // re-validate the house name whenever it changes
    LaunchedEffect(errorTitle.value) {
        // Keyed on the text, so each change cancels the previous effect coroutine and starts a new
        // validation; the first composition validates the default title at once.
        model.validateHouseName(errorTitle.value)
    }
    // check state value to modify error UI
    LaunchedEffect(viewState.value) {
        when (val state = viewState.value) {
            is OperationResult.Progress -> {
                // Only progress tagged create_house shows the spinner; progress with any other tag
                // is only logged.
                if (state.tag == "create_house") {
                    LOGGER.debug("viewState processing with CREATE_HOUSE in CreateHouseScreen")
                    showProcessing.value = true
                } else {
                    LOGGER.debug("viewState processing with no value in CreateHouseScreen")
                }
            }
            is OperationResult.Success -> {
                // Any Success clears the error styling and the spinner before the specific UiState
                // is handled.
                nameError.value = false
                showProcessing.value = false
                when (val uiState = state.value) {
                    is UiState.HouseNameAccepted -> {
                        errorHint.value = defaultHint
                        // An accepted name restores the plain hint and enables Continue.
                        showNetworkError.value = true
                    }
                    is UiState.HouseCreated -> {
                        errorHint.value = defaultHint
                        showNetworkError.value = false
                        // Runs inside the effect coroutine, so it fires once per new HouseCreated
                        // value rather than on every recomposition.
                        onHouseSaved(uiState.houseId, uiState.houseName)
                    }
                    is UiState.HouseNameTaken -> {
                        showNetworkError.value = false
                        // A taken name keeps the error styling off but shows the taken-name hint
                        // and disables Continue.
                        errorHint.value = error
                    }
                    else -> {
                        LOGGER.debug("viewState success with no data in CreateHouseScreen")
                    }
                }
            }
            is OperationResult.Failure -> {
                // Every Failure hides the spinner and resets the hint first, so only InvalidLength
                // ends with a non-default hint.
                showProcessing.value = false
                // Reset hint to default value
                errorHint.value = defaultHint
                // The tag is matched by type against CreateHouseException subclasses; any other
                // tag only resets the spinner and hint.
                when (state.tag) {
                    is CreateHouseException.InvalidLength -> {
                        // A length failure marks the field as an error, disables Continue and
                        // shows the length hint.
                        nameError.value = true
                        showNetworkError.value = false
                        errorHint.value = lengthError
                        LOGGER.debug("viewState failure with LengthError in CreateHouseScreen")
                    }
                    is CreateHouseException.NetworkError -> {
                        // A NetworkError opens the retry dialog without touching the Continue
                        // enabled flag.
                        showLengthError.value = true
                        LOGGER.debug("viewState failure with NetworkError in CreateHouseScreen")
                    }
                    else -> {
                        LOGGER.debug("viewState failure with no type in CreateHouseScreen")
                    }
                }
            }
        }
    }
    // The Scaffold holds the top bar and a ConstraintLayout with the input pinned to the top and
    // the button dock to the bottom; the spinner and dialog come after the Scaffold in the same
    // Surface, so they are drawn over it.
    MainTheme {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            Scaffold(
                topBar = {
                   SettingTopBar(
                       onBackPressed = onBackPressed,
                       setupSupportClicked = onAttemptQuitRegistrationClicked,
                       showBackArrow = showBackArrow,
                       showCloseButton = showCloseButton
                   )
                },
            ) { scaffoldPadding ->
                ConstraintLayout(
                    modifier = Modifier
                        .padding(scaffoldPadding)
                        .fillMaxSize()
                ) {
                    // Create references for the composables to constrain
                    val (inputConstraint, buttonConstraint) = createRefs()

                    Column(
                        modifier = Modifier
                            .padding(
                                start = AppTheme.dimensions.horizontalPadding,
                                top = AppTheme.dimensions.topPadding,
                                end = AppTheme.dimensions.horizontalPadding
                            )
                            .constrainAs(inputConstraint) {
                                top.linkTo(parent.top)
                            }
                    ) {
                        TextLabel.headerLargeText(text = stringResource(R.string.install_son_setup_new_house_header))

                        // Smart input box
                        NameInputWithHint(
                            modifier = Modifier
                                .focusRequester(focusRequester)
                                .padding(top = AppTheme.dimensions.inputTopPadding),
                            value = errorTitle.value,
                            onValueChange = { errorTitle.value = it },
                            isError = nameError.value,
                            hint = errorHint.value,
                            list = listOf(TextLengthFilter(maxLength)),
                            source = remember { MutableInteractionSource() },
                        )

                        // Focus the input when the screen is shown
                        LaunchedEffect(Unit) {
                            // Keyed on Unit, so focus is requested once when this composable
                            // enters composition, not on each recomposition.
                            focusRequester.requestFocus()
                        }
                    }

                    // Clicking Continue force-clears focus and then submits the current text; the
                    // resulting Progress, Success or Failure comes back through viewState.
                    PelneTroButtonDock(
                        modifier = Modifier.constrainAs(buttonConstraint) {
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                    ) {
                        primaryButton(
                            text = stringResource(R.string.general_button_continue),
                            enabled = showNetworkError.value,
                            onClick = {
                                focusManager.clearFocus(true)
                                model.createHouse(errorTitle.value)
                            }
                        )
                    }
                }
            }

            // The spinner message is formatted with the name being created, read from the field's
            // state.
            if (showProcessing.value) {
                PelneTroProgressSpinnerModal(
                    stringResource(R.string.install_son_setup_new_house_progress, errorTitle.value)
                )
            }

            // Nothing in the state handler clears this flag, so the dialog goes away only through
            // onPrimary, even when a retry starts.
            if (showLengthError.value) {
                // The primary (Cancel) action only closes the dialog. The second (try again)
                // button calls createHouse again with whatever text is currently in the field.
                ErrorScreen(
                    title = stringResource(R.string.general_rename_device_error),
                    message = stringResource(R.string.general_rename_device_error_bottom),
                    showCloseAction = false,
                    showBackNav = false,
                    primaryText = stringResource(R.string.general_button_cancel),
                    onPrimary = {
                        showLengthError.value = false
                    },
                    tertiaryText = stringResource(R.string.btn_try_again),
                    onTertiary = {
                        model.createHouse(errorTitle.value)
                    }
                )
            }
        }
    }
}

/**
 * Responsible for only showing top bar
 * @param onBackPressed() - Function to handle back button press
 * @param setupSupportClicked - close button callback
 * @param showBackArrow - determines if back arrow should be displayed
 * @param showCloseButton - determines if close button should be displayed
 */
@Composable
private fun SettingTopBar(
    onBackPressed: () -> Unit,
    setupSupportClicked: () -> Unit,
    showBackArrow: Boolean,
    showCloseButton: Boolean,
) {
    // Each icon resource is null when its flag is false; the close action forwards to
    // setupSupportClicked, which CreateHouseScreen fills with onAttemptQuitRegistrationClicked.
    AppTopBar(
        title = stringResource(R.string.install_son_setup_new_house_title),
        // Show back arrow when 'showBackArrow' is true
        navIconRes = if (showBackArrow) AppIcon.ARROW_LEFT.resId else null,
        // Handles back button press
        onNavClick = onBackPressed,
        // Show close button when 'showCloseButton' is true
        actionIconRes = if (showCloseButton) AppIcon.XMARK.resId else null,
        onActionClick = setupSupportClicked,
    )
}
