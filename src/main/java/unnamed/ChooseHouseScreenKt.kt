/*
 * Shows the setup step where the user picks one of their houses, driven by a view model whose
 * state flow emits OperationResult values. On entry the screen resets the model and requests the
 * house list. Each emitted result goes to handleProcessing, handleSuccess or handleFailureState,
 * which write into screen-local MutableState holders for loading, error, list, selection and
 * button enablement. The stateful ChooseHouseScreen passes those values and its callbacks to a
 * private stateless overload that draws the list, the button dock, the quit prompt and the error
 * screen. Continuing only asks the model; the caller's continueWithHouse callback runs later, when
 * a ContinueWithHouse success arrives.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.bradalia.luna.R
import com.bradalia.luna.model.MyHouseData
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.common.universal.setup.viewmodel.UniversalDeviceSetupViewModel
import com.bradalia.luna.ui.common.universal.setup.viewmodel.UniversalDeviceSetupViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.CheckboxListItem.pelneTroCompactRadioItem

/**
 * Used by the handler functions below to log failures and any result they do not act on.
 */
private val logger = LogProvider.getLogger("ChooseHouseScreen")

/**
 * Owns the screen state and wires it to the view model. Callers supply the navigation callbacks,
 * and onSuccess may filter or reorder the fetched houses before they are shown; by default it
 * returns the list unchanged.
 */
@Composable
fun ChooseHouseScreen(
    model: UniversalDeviceSetupViewModel = viewModel(factory = UniversalDeviceSetupViewModelFactory()),
    onSuccess: (List<MyHouseData>) -> List<MyHouseData> = { it },
    continueWithHouse: (houseId: String, houseName: String) -> Unit,
    navigateToCreateHouse: () -> Unit,
    onQuitSetup: () -> Unit,
    preselectHouseId: String? = null
) {
    // Keyed on Unit, so reset runs once when the screen enters composition and not on
    // recompositions.
    LaunchedEffect(Unit) {
        model.reset()
    }

    // Every new value restarts the LaunchedEffect keyed on viewState below.
    val viewState by model.state.collectAsState()

    val confirmBackPress = remember { mutableStateOf(false) }
    val errorScreen = remember { mutableStateOf(false) }
    // Starts true, so the spinner shows until the first house list result arrives.
    val processing = remember { mutableStateOf(true) }
    // Held with rememberSaveable while the other holders use plain remember, so only the selection
    // is kept through saved state; the rest start again from their initial values.
    val selectedHouse = rememberSaveable { mutableStateOf<MyHouseData?>(null) }
    val usersHouses = remember { mutableStateOf<List<MyHouseData>>(emptyList()) }

    // can press finish button if select a house
    val continueButtonEnabled = remember { mutableStateOf(false) }

    // Both the back press and the top bar close icon only raise the quit prompt; the screen is
    // left through onQuitSetup from that dialog.
    fun handleBack() {
        confirmBackPress.value = true
    }

    BackHandler {
        handleBack()
    }

    val currentUser = User.currentUser()
    val currentUserIdentifier = currentUser?.bestIdentifier

    // Keying on the user's identifier runs the fetch on entry and again whenever the identifier
    // changes; a null user still triggers one fetch, with a null key.
    LaunchedEffect(currentUserIdentifier) {
        model.getHouseList()
    }

    // Runs on entry and on each change of selection, setting the flag to true every time,
    // including while the selection is still null.
    LaunchedEffect(selectedHouse.value) {
        continueButtonEnabled.value = true
    }

    // Each new result is handled once. Progress shows the spinner for the list fetch, Success
    // fills the screen or hands off to the caller, and Failure may show the error dialog.
    LaunchedEffect(viewState) {
        when (val result = viewState) {
            is OperationResult.Progress -> {
                handleProcessing(continueButtonEnabled, processing, result)
            }

            is OperationResult.Success -> {
                handleSuccess(
                    onSuccess,
                    preselectHouseId,
                    continueWithHouse,
                    processing,
                    usersHouses,
                    selectedHouse,
                    continueButtonEnabled,
                    result
                )
            }

            is OperationResult.Failure -> {
                handleFailureState(errorScreen, processing, result)
            }
        }
    }

    // Named arguments select the private overload. Its primary error action hides the dialog and
    // refetches the list, while onCancel only hides it. In onContinue a missing id or name becomes
    // an empty string.
    ChooseHouseScreen(
        onBack = ::handleBack,
        list = usersHouses.value,
        data = selectedHouse.value,
        onSelect = { selectedHouse.value = it },
        onCreateHouse = navigateToCreateHouse,
        onContinue = {
            val houseId = selectedHouse.value?.houseId.orEmpty()
            val houseName = selectedHouse.value?.houseName.orEmpty()
            model.continueWithHouse(houseId, houseName)
        },
        continueEnabled = continueButtonEnabled.value,
        showPrompt = confirmBackPress.value,
        showDialog = errorScreen.value,
        onQuit = onQuitSetup,
        onDismiss = { confirmBackPress.value = false },
        onPrimary = {
            errorScreen.value = false
            model.getHouseList()
        },
        onCancel = { errorScreen.value = false },
        isLoading = processing.value
    )
}

/**
 * Stateless rendering: it only reads its parameters and reports user actions through the lambdas,
 * so every state change happens in the caller.
 */
@Composable
private fun ChooseHouseScreen(
    onBack: () -> Unit,
    list: List<MyHouseData>,
    data: MyHouseData?,
    onSelect: (MyHouseData) -> Unit,
    onCreateHouse: () -> Unit,
    onContinue: () -> Unit,
    continueEnabled: Boolean,
    showPrompt: Boolean,
    showDialog: Boolean,
    onQuit: () -> Unit,
    onDismiss: () -> Unit,
    onPrimary: () -> Unit,
    onCancel: () -> Unit,
    isLoading: Boolean = false
) {
    AppTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = {
                    SettingTopBar { onBack() }
                }
            ) { scaffoldPadding ->
                if (isLoading) {
                    // While loading, the spinner replaces the list and the buttons entirely and is
                    // centred inside the scaffold padding.
                    Column(
                        modifier = Modifier.padding(scaffoldPadding).fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        PelneTroProgressSpinner()
                    }
                } else {
                    // This branch does not apply scaffoldPadding; it pads only the top, by the
                    // theme dimension.
                    ConstraintLayout(
                        modifier = Modifier.fillMaxSize()
                            .padding(top = AppTheme.dimensions.topPadding)
                    ) {
                        val (houseListRef, buttonDockRef) = createRefs()

                        HouseListWithHeader(
                            modifier = Modifier.fillMaxWidth().constrainAs(houseListRef) {
                                top.linkTo(parent.top)
                                bottom.linkTo(buttonDockRef.top)
                                // The top is linked to the parent and the bottom to the dock, and
                                // fillToConstraints makes the list take exactly the height left
                                // above the dock, so a long list scrolls instead of pushing the
                                // buttons off screen.
                                height = Dimension.fillToConstraints
                            },
                            list = list,
                            data = data,
                            onSelect = onSelect
                        )

                        PelneTroDoubleButtonDock(
                            modifier = Modifier.fillMaxWidth().wrapContentHeight().constrainAs(buttonDockRef) {
                                // Only the bottom is anchored; the dock wraps its content height
                                // and the list stretches down to meet it.
                                bottom.linkTo(parent.bottom)
                            },
                            topButton = {
                                primaryButton(
                                    text = stringResource(R.string.getting_started_continue),
                                    enabled = continueEnabled,
                                    onClick = onContinue
                                )
                            },
                            botButton = {
                                secondaryButton(
                                    text = stringResource(R.string.create_new_house),
                                    onClick = onCreateHouse
                                )
                            }
                        )
                    }
                }
            }

            // The prompt and the error screen are composed after the Scaffold inside the Surface,
            // so they are drawn over the content.
            if (showPrompt) {
                QuitConfirmationAlertDialog.showDialog(
                    type = QuitConfirmationAlertDialog.QuitType.QuitDeviceRegistration,
                    onCancel = onDismiss,
                    onQuit = onQuit
                )
            }

            // Both the close action and the primary action hide this screen, and only the primary
            // action fetches the house list again.
            if (showDialog) {
                ErrorScreen(
                    title = stringResource(id = R.string.lock_setup_failed),
                    message = stringResource(id = R.string.please_try_again),
                    showCloseAction = false,
                    showBackNav = false,
                    showSecondary = false,
                    primaryText = stringResource(id = R.string.i_understand),
                    onClose = onCancel,
                    onPrimary = onPrimary
                )
            }
        }
    }
}

@Composable
private fun HouseListWithHeader(
    modifier: Modifier = Modifier,
    list: List<MyHouseData>,
    data: MyHouseData?,
    onSelect: (MyHouseData) -> Unit
) {
    LazyColumn(modifier = modifier) {
        // An empty full-width spacer is the first item, ahead of the houses.
        item {
            Spacer(modifier = Modifier.fillMaxWidth())
        }
        items(list) { house ->
            val houseName = house.houseName
            // The == operator compares with equals, so a row counts as selected when MyHouseData
            // equality matches, even for a different instance.
            val isSelected = house == data

            // Tapping a row always selects that house and there is no deselect, so once a house is
            // chosen the selection stays non-null.
            pelneTroCompactRadioItem(
                label = houseName,
                checked = isSelected,
                onCheckedChange = { onSelect(house) }
            )
        }
    }
}

@Composable
private fun SettingTopBar(onClose: () -> Unit) {
    // The close icon calls onClose, which the caller wires to handleBack.
    AppTopBar(
        title = stringResource(R.string.select_your_house),
        navIconRes = IconType.XMARK.resId,
        onNavClick = onClose
    )
}

/**
 * Here state is the continue-button flag and state1 the loading flag, as the caller passes them.
 * Only progress tagged for the house list fetch disables the button and shows the spinner; other
 * progress is logged and leaves the screen unchanged.
 */
private fun handleProcessing(
    state: MutableState<Boolean>,
    state1: MutableState<Boolean>,
    data: OperationResult.Progress<UniversalDeviceSetupViewModel.UiState>
) {
    if (data.tag == "get_house_list") {
        state.value = false
        state1.value = true
    } else {
        logger.warn("processing with no tag at ChooseHouseScreen")
    }
}

/**
 * For HousesData it stores the list, stops loading and chooses the selection. For
 * ContinueWithHouse it hands control back to the caller. Any other state is only logged.
 */
private fun handleSuccess(
    onSuccessFn: (List<MyHouseData>) -> List<MyHouseData>,
    preselectHouseId: String?,
    continueWithHouse: (houseId: String, houseName: String) -> Unit,
    processing: MutableState<Boolean>,
    usersHouses: MutableState<List<MyHouseData>>,
    selectedHouse: MutableState<MyHouseData?>,
    continueButtonEnabled: MutableState<Boolean>,
    data: OperationResult.Success<UniversalDeviceSetupViewModel.UiState>
) {
    when (val next = data.value) {
        is UniversalDeviceSetupViewModel.UiState.HousesData -> {
            processing.value = false
            // The shown list is what onSuccessFn returns, but the fallback selection below reads
            // the unfiltered next.houses.
            usersHouses.value = onSuccessFn(next.houses)

            // Fall back to the first house received when no preselected house matches
            selectedHouse.value =
                if (preselectHouseId.isNullOrBlank()) {
                    next.houses.firstOrNull()
                } else {
                    // Example with houses h1 and h2: a preselect of h2 selects h2, and a preselect
                    // of h9 or a blank id selects h1. An empty list leaves the selection null. The
                    // match is searched after onSuccessFn, while the fallback reads the raw list.
                    usersHouses.value.firstOrNull { it.houseId == preselectHouseId }
                        ?: next.houses.firstOrNull()
                }

            // Set to true whether or not a house ended up selected.
            continueButtonEnabled.value = true
        }

        is UniversalDeviceSetupViewModel.UiState.ContinueWithHouse -> {
            // The loading flag is left untouched here; control passes to the caller only after the
            // model has processed the continue request.
            continueWithHouse(next.houseId, next.houseName)
        }

        else -> {
            logger.warn("viewState success with no data in ChooseHouseScreen")
        }
    }
}

/**
 * Here state is the error dialog flag and state1 the loading flag. Only a SealedFailure shows the
 * error screen and stops the spinner; an OperationFailure is only logged, and every other tag
 * produces a warning.
 */
private fun handleFailureState(
    state: MutableState<Boolean>,
    state1: MutableState<Boolean>,
    data: OperationResult.Failure
) {
    when (data.tag) {
        is SealedFailure -> {
            logger.error("viewState failure with FetchHousesError")
            state.value = true
            state1.value = false
        }

        is OperationFailure -> {
            logger.error("viewState failure with ChooseHouseError")
        }

        else -> {
            logger.warn("viewState failure with no tag in ChooseHouseScreen")
        }
    }
}
