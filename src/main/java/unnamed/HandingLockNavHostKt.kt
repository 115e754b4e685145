/*
 * Runs a two-route Compose flow for lock handing setup, with "HandingLockSetup" as the start route
 * and "HandingLockResult" as the second. Both routes share one HandingLockActivityViewModel.
 * Screen callbacks go through small helpers that forward to that view model. The view model
 * replies through its results LiveData, and the observer turns each reply into navigation, a
 * saveable flag change or a host callback. Four rememberSaveable values link the observer to the
 * UI: continueRotating feeds the setup view model factory, showDialog goes to the setup screen,
 * handingResult goes to the result screen, and skipDialogFlag shows the skip dialog.
 */
package unnamed

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.R
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.ui.setup.lock.handing.model.HandingButtonClickType
import com.bradalia.luna.ui.setup.lock.handing.model.HandingResult
import com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockActivityViewModel
import com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockActivityViewModel.LockHandingState
import com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockActivityViewModelFactory
import com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockSetupFragmentViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * Declared at file level, so the composable, its observer and the setup screen all use the same
 * logger instance.
 */
private val LOGGER: Logger4 = LoggerProvider.l("HandingLockNavHost")

@Composable
fun HandingLockNavHost(
    lockId: String,
    enableBreak: Boolean,
    controller: NavHostController = rememberNavController(),
    goToHouseLock: (String, String?) -> Unit,
    startActivity: (Intent) -> Unit,
    onFailureMoveToKeychain: () -> Unit,
    onFinishOk: () -> Unit
) {
    // Without a key, viewModel() returns the existing instance for the current owner, so lockId
    // and enableBreak only matter when that instance is first created.
    val activityViewModel: HandingLockActivityViewModel = viewModel(
        factory = HandingLockActivityViewModelFactory(
            lockId,
            enableBreak
        )
    )

    // This call sits directly in the composable body, so it runs on every recomposition, not once
    // per setup.
    LOGGER.b("Handing Lock setup: $lockId")

    // These four values survive configuration changes. Their helpers start them at false, false,
    // SUCCESSFUL and false.
    var continueRotating by rememberSaveable { createFlagState() }
    var showDialog by rememberSaveable { createVisibleFlagState() }
    var handingResult by rememberSaveable { createResultState() }
    var skipDialogFlag by rememberSaveable { createDialogFlagState() }
    val activityLifecycleOwner = LocalLifecycleOwner.current

    // Observe the activity view model results once for this composition
    LaunchedEffect(Unit) {
        // The observer is tied to the composition's lifecycle owner, so updates arrive only while
        // that owner is started. The Unit key means it is registered once each time this
        // composable enters composition.
        activityViewModel.results.observe(activityLifecycleOwner) { operationResult ->
            when (operationResult) {
                is OperationResult.Progress -> LOGGER.C("Handing lock ...")

                is OperationResult.Success -> {
                    when (val activityState = operationResult.value) {
                        is LockHandingState.LoadingState -> LOGGER.C("House id found")
                        is LockHandingState.FinishState -> showDialog = true
                        is LockHandingState.GetHelp -> startActivity(activityState.intent)
                        is LockHandingState.Result -> {
                            // handingResult is written before navigating, so the result route
                            // reads the new value when it first composes.
                            showDialog = true
                            handingResult = activityState.result
                            controller.navigate("HandingLockResult")
                        }

                        is LockHandingState.SkipResult -> goToHouseLock(activityState.houseID, activityState.lockID)
                        is LockHandingState.RetryResult -> {
                            // navigate pushes a new "HandingLockSetup" entry, so a fresh setup
                            // view model is built for it and its factory receives continueRotating
                            // as true.
                            continueRotating = true
                            controller.navigate("HandingLockSetup")
                        }

                        is LockHandingState.ContinueState -> onFinishOk()
                        is LockHandingState.NextState -> skipDialogFlag = true
                    }
                }

                is OperationResult.Failure -> {
                    LOGGER.f("Handing Lock Error: ${operationResult.error.message}")
                    // Every failure, whatever its error, ends the flow through
                    // onFailureMoveToKeychain.
                    onFailureMoveToKeychain()
                }
            }
        }
    }

    // Only NextState sets this flag. Both dialog buttons clear it through the setter lambda passed
    // to the helpers.
    if (skipDialogFlag) {
        PelneTroAlertDialog(
            title = stringResource(R.string.skip_handing_errorTitle),
            text = stringResource(R.string.skip_handing_errorMessage),
            rightButtonText = stringResource(R.string.skip),
            leftButtonText = stringResource(R.string.handing_errorBtn),
            onRightClick = { onSkipDialogOkButtonPressed(activityViewModel, { skipDialogFlag = it }) },
            onLeftClick = { onSkipDialogCancelButtonPressed({ skipDialogFlag = it }) }
        )
    }

    // startDestination must match one of the route strings below exactly.
    EdgeToEdgeNavHost(
        navController = controller,
        startDestination = "HandingLockSetup"
    ) {
        // The setup view model is scoped to this back stack entry and uses it as
        // savedStateRegistryOwner, so each pushed setup entry gets its own instance.
        addComposable(
            route = "HandingLockSetup",
            content = { backStackEntry ->

                // track screen view
                FireAnalytics.trackScreenView("handing_lock_setup")

                val viewModel: HandingLockSetupFragmentViewModel = viewModel(
                    factory = HandingLockSetupFragmentViewModel.Factory(
                        lockId,
                        continueRotating,
                        savedStateRegistryOwner = backStackEntry
                    )
                )
                val deviceResourceViewModel: DeviceResourceViewModel =
                    viewModel(factory = DeviceResourceViewModelFactory())
                HandingLockSetupScreen(
                    viewModel,
                    deviceResourceViewModel,
                    LOGGER,
                    lockId,
                    enableBreak,
                    showDialog,
                    { success ->
                        setupResultAction(
                            activityViewModel,
                            success
                        )
                    },
                    {
                        // The continue button calls onFinish; any reaction arrives later through
                        // the results observer.
                        onContinueButtonClick(activityViewModel)
                    },
                    {
                        onBack(activityViewModel)
                    })
            }
        )

        // The result screen reads handingResult, which the Result branch sets before it navigates
        // here.
        addComposable(route = "HandingLockResult",
            content = {

                // track screen view
                FireAnalytics.trackScreenView("handing_lock_result")
                HandingLockResultScreen(
                    handingResult,
                    enableBreak,
                    { handingButtonClickType ->
                        onButtonClick(
                            activityViewModel, handingButtonClickType
                        )
                    },
                    { onBack(activityViewModel) }
                )
            })
    }
}

// <editor-fold desc="Helper functions">
private fun onButtonClick(
    activityViewModel: HandingLockActivityViewModel,
    handingButtonClickType: HandingButtonClickType
) {
    // Passes the click type through unchanged; the view model decides what each type does.
    activityViewModel.handleClick(handingButtonClickType)
}

private fun onContinueButtonClick(activityViewModel: HandingLockActivityViewModel) {
    // Only this forwarder reaches onFinish.
    activityViewModel.onFinish()
}

private fun setupResultAction(
    activityViewModel: HandingLockActivityViewModel,
    success: Boolean
) {
    // Passes the setup outcome as a Boolean to onHandingResult.
    activityViewModel.onHandingResult(success)
}

private fun onSkipDialogOkButtonPressed(
    activityViewModel: HandingLockActivityViewModel,
    setVisibility: (flag: Boolean) -> Unit
) {
    // dismiss dialog, then skip
    setVisibility(false)
    // The dialog is hidden before onSkip is called, so it is already gone if the reply leads to
    // goToHouseLock.
    activityViewModel.onSkip()
}

private fun onSkipDialogCancelButtonPressed(setVisibility: (flag: Boolean) -> Unit) {
    // dismiss dialog only
    setVisibility(false)
}

private fun onBack(activityViewModel: HandingLockActivityViewModel) {
    // Back on either route is handled only by postInitialState. No navigation call is made here,
    // so any route change depends on what the view model posts next.
    activityViewModel.postInitialState()
}

/**
 * The result starts as SUCCESSFUL until the Result branch overwrites it.
 */
private fun createResultState(): MutableState<HandingResult> = mutableStateOf(HandingResult.SUCCESSFUL)

private fun createVisibleFlagState(): MutableState<Boolean> = mutableStateOf(false)

private fun createDialogFlagState(): MutableState<Boolean> = mutableStateOf(false)

private fun createFlagState(): MutableState<Boolean> = mutableStateOf(false)

// </editor-fold>
