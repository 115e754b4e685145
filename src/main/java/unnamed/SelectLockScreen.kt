/*
 * Shows the locks a keypad can be connected to and lets the user pick one. The view model's
 * viewState LiveData is observed, and each new value is passed to handleConnectState or
 * reportConnectError. handleConnectState fills the shared locks list and preselects its first
 * lock. Any other state sends the user to the error route. Tapping a radio row changes only the
 * local selection, and Next copies that selection into the view model before calling
 * onContinueButtonClicked.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavController
import com.bradalia.luna.R
import com.bradalia.luna.model.Lock
import com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.viewModels.KeypadConnectToLockViewModel
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bradalia.luna.utils.viewmodel.ViewModelException

@Composable
fun SelectLockScreen(
    viewModel: KeypadConnectToLockViewModel,
    onNavigateBack: () -> Unit,
    onContinueButtonClicked: () -> Unit,
    navController: NavController,
    LOG: Logger
) {
    // Default unselected
    var lockSelected by remember { mutableStateOf(false) }
    // Both ids are set from the first lock by handleConnectState when locks arrive and are
    // replaced whenever a row is tapped; the Next button reads them at click time.
    var selectedLockId by remember { mutableStateOf("") }
    var selectedHouseId by remember { mutableStateOf("") }

    // A SnapshotStateList, so clear and addAll in handleConnectState trigger recomposition of the
    // LazyColumn; remember keeps the same list across recompositions.
    val locks = remember { mutableStateListOf<Lock>() }

    val viewState = viewModel.viewState.observeAsState()

    // Keyed on the emitted value, so the effect reruns only when viewState changes; before the
    // LiveData emits, the value is null and falls into the else branch, doing nothing.
    LaunchedEffect(key1 = viewState.value) {
        when (val initializationState = viewState.value) {
            is ViewModelResult.Success -> {
                handleConnectState(
                    locks,
                    LOG,
                    navController,
                    viewModel,
                    { selectedLockId = it },
                    { selectedHouseId = it },
                    initializationState.value
                )
            }

            is ViewModelResult.Failure -> reportConnectError(
                LOG,
                navController,
                initializationState.error
            )

            else -> Unit
        }
    }
    MainTheme {
        Surface(Modifier.fillMaxSize()) {
            Scaffold(modifier = Modifier.fillMaxSize(),
                topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.wifi_title),
                        navIconRes = IconType.XMARK.resId,
                        onNavClick = onNavigateBack
                    )
                },
                content = {
                    ConstraintLayout(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        val (list, button) = createRefs()
                        val topPadding = AppTheme.metrics.topSpacing
                        val bottomPadding = AppTheme.metrics.bottomSpacing
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    top = topPadding,
                                    bottom = bottomPadding
                                )
                                .constrainAs(list) {
                                    top.linkTo(parent.top)
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                },
                        ) {
                            item { SelectLockHeader() }
                            // Rows are built by index over the current list; a lock whose name is
                            // null produces no row and therefore cannot be tapped.
                            items(locks.size) { index ->
                                val lock = locks[index]
                                lock.name?.let { name ->
                                    pelneTroRadioItem(
                                        title = name,
                                        subtitle = lock.houseName,
                                        selected = selectedLockId == lock.id,
                                        onSelect = { selected ->
                                            lockSelected = true
                                            selectedLockId = lock.id
                                            selectedHouseId = lock.houseID
                                        }
                                    )
                                }
                            }
                        }
                        // Pinned to the parent's bottom edge while the list is anchored to the
                        // top, so the Next button stays at the foot of the screen.
                        PelneTroButtonDock(
                            modifier = Modifier
                                .constrainAs(button) {
                                    bottom.linkTo(parent.bottom)
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                }
                        ) {
                            // The ids are written to the view model before onContinueButtonClicked
                            // runs, so whatever handles the continue step sees the current choice.
                            // With two locks loaded and none tapped, that is the first lock's id
                            // and house id.
                            primaryButton(text = stringResource(R.string.next_button), onClick = {
                                viewModel.setSelectedLockId(selectedLockId)
                                viewModel.setHouseId(selectedHouseId)
                                onContinueButtonClicked()
                            })
                        }
                    }
                    BackHandler(onBack = onNavigateBack)
                })
        }
    }
}

/**
 * Logs the failure's localized message and opens the same error route that handleConnectState uses
 * for unexpected states.
 */
private fun reportConnectError(
    logger: Logger, navController: NavController, error: ViewModelException
) {
    logger.error("Error No Lock Found to connect Keypad This is an invalid state due to ${error.localizedMessage}")
    navController.navigate("ErrorConnectingKeypadToLockRoute")
}

/**
 * Handles a successful view state: a compatible-locks result loads the list and preselects its
 * first entry, and any other state is treated as an error.
 */
private fun handleConnectState(
    locks: SnapshotStateList<Lock>,
    logger: Logger,
    navController: NavController,
    viewModel: KeypadConnectToLockViewModel,
    setSelectedLockId: (String) -> Unit,
    setSelectedHouseId: (String) -> Unit,
    initializationState: KeypadConnectToLockViewModel.ViewState
) {
    when (initializationState) {
        is KeypadConnectToLockViewModel.ViewState.CompatibleLocksFound -> {
            // Clearing first means a repeated emission replaces the list instead of appending
            // duplicates.
            locks.clear()
            locks.addAll(initializationState.locks)
            // first() needs at least one lock; with an empty result it throws
            // NoSuchElementException.
            val firstLock = locks.first()
            setSelectedLockId(firstLock.id)
            setSelectedHouseId(firstLock.houseID)
            // A single available lock is selected on the view model right away
            if (locks.size == 1) {
                viewModel.setSelectedLockId(firstLock.id)
            }
        }

        else -> {
            // Any other success state is logged and routed to the keypad-connection error screen,
            // just as a failure is.
            logger.error("Error No Lock Found to connect Keypad This is an invalid state")
            navController.navigate("ErrorConnectingKeypadToLockRoute")
        }
    }
}
