/*
 * Hosts a multi-step fingerprint invitation flow for a lock. One view model, built from the lock,
 * house and user selection, feeds a single collected view state to every destination and to the
 * dialogs drawn over the nav host. A LaunchedEffect keyed on the registration status turns status
 * changes into navigation (error routes, the registration screen, the quitting screen) or into the
 * onCanceled callback, while every destination gets the same controller. Two boolean states,
 * handed to the intro and schedule destinations, decide whether the quit dialog or the
 * change-schedule dialog is drawn. The helper at the end lets a caller act once on a retry key
 * stored in a SavedStateHandle.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import android.content.Context
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.model.UserSelection
import com.bradalia.luna.ui.common.DisposableEffectWithLifecycle
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import unnamed.PelneTroAlertDialog
import unnamed.EdgeToEdgeNavHost
import unnamed.ErrorRouteBuilder
import unnamed.SetupError
import unnamed.ThrottledProgress
import unnamed.UserRole
import unnamed.AppTheme
import unnamed.addComposable

@Composable
internal fun AccessControlInviteFingerprintNavHost(
    activityNavHostController: NavHostController = rememberNavController(),
    context: Context = LocalContext.current,
    lockId: DeviceId,
    houseId: String,
    userSelection: UserSelection,
    flowParams: InviteFingerprintFlowParams,
    savedStateRegistryOwner: SavedStateRegistryOwner,
    onSkipSetup: () -> Unit,
    onQuitSetup: () -> Unit,
    onChangeSchedule: (selectedUserId: UserId) -> Unit,
    onSuccess: (selectedUserId: UserId) -> Unit,
    onCanceled: () -> Unit,
) {
    // The factory gets the saved-state owner along with the lock, house and selection; viewModel()
    // reuses any instance already held for the current ViewModelStoreOwner, so the factory only
    // runs when none exists yet.
    val viewModelFactory = AccessControlInviteFingerprintViewModel.Factory(lockId, houseId, userSelection, owner = savedStateRegistryOwner)
    val viewModel: AccessControlInviteFingerprintViewModel = viewModel(factory = viewModelFactory)

    // Destinations receive this State object rather than its value, so each reads the latest state
    // when it recomposes.
    val stateFlow = viewModel.viewState.collectAsState()
    // The callbacks are remembered so they keep the same identity across recompositions, and the
    // watchdog runs only between resume and pause.
    DisposableEffectWithLifecycle(
        onResume = remember(stateFlow, viewModel) {
            {
                // The watchdog that onPause stops is started again on each resume.
                viewModel.startDeviceConnectionWatchdog()
            }
        },
        onPause = remember(viewModel) { { viewModel.stopDeviceConnectionWatchdog() } },
    )

    // Both flags are owned here so the dialogs below can be drawn over whichever destination is
    // showing; showDialog goes to the intro destination and the other to the schedule destination.
    val showDialog = remember { mutableStateOf(false) }
    val showReasonForChangingDialog = remember { mutableStateOf(false) }

    // The effect restarts only when status changes by equality, so recomposing with an equal
    // status does not navigate a second time.
    val status = stateFlow.value.status
    LaunchedEffect(key1 = status) {
        when (status) {
            // Both load failures open a network-failure error route, each with its own retry key
            // ("loadProductInfo" or "loadUsers").
            AccessControlInviteFingerprintViewState.RegistrationStatus.FailedToLoadDeviceResources ->
                activityNavHostController.navigate(
                    ErrorRouteBuilder.errorRoute(
                        errorType = SetupError.NETWORK_FAILURE,
                        retryAction = "loadProductInfo",
                        isExternalDevice = viewModel.hasDeviceId(),
                    ),
                )
            // Same as above, but with the "loadUsers" retry key.
            AccessControlInviteFingerprintViewState.RegistrationStatus.FailedToLoadUsers ->
                activityNavHostController.navigate(
                    ErrorRouteBuilder.errorRoute(
                        errorType = SetupError.NETWORK_FAILURE,
                        retryAction = "loadUsers",
                        isExternalDevice = viewModel.hasDeviceId(),
                    ),
                )
            is AccessControlInviteFingerprintViewState.RegistrationStatus.ReadyForRegistration ->
                activityNavHostController.navigate("fingerprintRegistration")
            is AccessControlInviteFingerprintViewState.RegistrationStatus.CancellingRegistration ->
                activityNavHostController.navigate("registrationQuitting")
            is AccessControlInviteFingerprintViewState.RegistrationStatus.RegistrationCanceled ->
                onCanceled()
            is AccessControlInviteFingerprintViewState.RegistrationStatus.Failure ->
                activityNavHostController.navigate(
                    ErrorRouteBuilder.errorRoute(
                        errorType = status.error,
                        retryAction = null,
                        isExternalDevice = viewModel.hasDeviceId(),
                    ),
                )
            else -> Unit
        }
    }

    // The when has no else, so it must cover every UserSelection case. For example, a
    // SpecifiedUser whose role is Owner starts at "intro", while any other role goes straight to
    // "schedule".
    val startRoute = when (userSelection) {
        is UserSelection.InviteNewUser -> "newUser"
        is UserSelection.ChooseExistingUser -> "selectUser"
        is UserSelection.SpecifiedUser -> if (userSelection.userType == UserRole.Owner) "intro" else "schedule"
    }

    EdgeToEdgeNavHost(
        navController = activityNavHostController,
        startDestination = startRoute,
    ) {
        // The start route is passed in so the intro content knows which route the flow began on.
        addComposable(route = "intro") {
            IntroDestinationContent(
                deviceId = lockId,
                fingerprintViewModel = viewModel,
                viewState = stateFlow,
                navController = activityNavHostController,
                flowParams = flowParams,
                route = startRoute,
                onBack = onCanceled,
                onExit = onSkipSetup,
                showDialog = showDialog,
            ).IntroContent(this, it)
        }

        // Here and in the next two destinations, leaving the screen runs onCanceled, so backing
        // out of the first step ends the whole flow.
        addComposable(route = "newUser") {
            NameEntryDestinationContent(
                selection = userSelection,
                onBack = onCanceled,
                navController = activityNavHostController,
                fingerprintViewModel = viewModel,
                viewState = stateFlow,
            ).NameEntryContent(this, it)
        }

        addComposable("selectUser") {
            UserSelectionComposable(
                state = stateFlow,
                model = viewModel,
                controller = activityNavHostController,
                selection = userSelection,
                onDone = onCanceled,
            ).Content(this, it)
        }

        // scheduleError is the same flag that controls ChangeScheduleRequiredDialog below.
        addComposable("schedule") {
            ScheduleStepComposable(
                selection = userSelection,
                state = stateFlow,
                model = viewModel,
                controller = activityNavHostController,
                onDone = onCanceled,
                scheduleError = showReasonForChangingDialog,
            ).Content(this, it)
        }

        addComposable(route = "fingerprintName") {
            with(FingerprintSelectionRoute(activityNavHostController, viewModel, stateFlow)) { SelectionContent(it) }
        }
        // The registration screen is RegistrationSuccessRoute's content and the success screen is
        // FingerprintSetupRoute's (see their content functions).
        addComposable(route = "fingerprintRegistration") {
            with(RegistrationSuccessRoute(viewModel, activityNavHostController)) { SuccessContent(it) }
        }
        addComposable(route = "registrationSuccess") {
            // The context comes from the host's parameter, which defaults to LocalContext at the
            // call site.
            with(FingerprintSetupRoute(flowParams, stateFlow, context, onBack = onQuitSetup, onResult = onSuccess)) { SetupContent(it) }
        }
        addComposable(route = "registrationQuitting") {
            // Just sit here until the ViewModel successfully cancels and clears the request
        }
        // The three path arguments are always present; the retryAction query argument is optional.
        addComposable(
            route = "error/{errorType}/{externalDevice}/{showHelp}?retryAction={retryAction}",
        ) {
            with(FingerprintErrorRoute(
                activityNavHostController,
                onCanceled,
                stateFlow,
                context,
            )) { ErrorContent(it) }
        }
    }

    // This dialog is drawn after the nav host so it sits above the current destination. Cancel
    // clears the flag before leaving the flow. Confirm leaves the flag set and reads the user id
    // from the state value at the moment of the click.
    if (showReasonForChangingDialog.value) {
        ChangeScheduleRequiredDialog(
            onCancel = {
                showReasonForChangingDialog.value = false
                onCanceled()
            },
            onConfirm = { onChangeSchedule(stateFlow.value.requireUserId()) },
        )
    }

    // The right button and dismissal only hide the dialog; the left button calls onQuitSetup
    // without clearing the flag.
    if (showDialog.value) {
        PelneTroAlertDialog(
            title = stringResource(2132017565),
            text = stringResource(2132017564),
            leftButtonText = stringResource(2132020600),
            leftColor = AppTheme.colors.error,
            rightButtonText = stringResource(2132017519),
            onRightClick = { showDialog.value = false },
            onLeftClick = onQuitSetup,
            onDismissRequest = { showDialog.value = false },
        )
    }

    // The spinner is tied to the status rather than to a flag, and it is shown only while the
    // status is Loading. The predicate depends only on its argument, so it is remembered without
    // keys.
    ThrottledProgress(
        visibleItem = status,
        isVisible = remember {
            { status ->
                status is AccessControlInviteFingerprintViewState.RegistrationStatus.Loading
            }
        },
        content = { CircularProgressIndicator() },
    )
}

/**
 * Shows the same two-button dialog as above, but with fixed callbacks: the right button runs
 * onCancel and the left, add-time button runs onConfirm.
 */
@Composable
fun ChangeScheduleRequiredDialog(
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    PelneTroAlertDialog(
        title = stringResource(R.string.access_control_additional_policy_template_dialog_title),
        text = stringResource(R.string.access_control_additional_policy_template_dialog_message),
        rightButtonText = stringResource(2132018159),
        leftButtonText = stringResource(R.string.access_control_additional_policy_template_dialog_add_time_button),
        onRightClick = onCancel,
        onLeftClick = onConfirm,
    )
}

// Runs onPresent and clears the stored retry action when it matches the given key, otherwise runs onNotPresent.
internal fun SavedStateHandle.consumeRetryAction(
    key: String,
    onNotPresent: (() -> Unit)? = null,
    onPresent: () -> Unit,
) {
    // The stored value is read as a String, so a missing or null entry never equals the non-null
    // key and falls through to onNotPresent.
    if (get<String>("retryAction") == key) {
        onPresent()
        // Removal comes after onPresent, which makes the key single-use: a second call with the
        // same key runs onNotPresent instead. If onPresent throws, the key stays stored.
        remove<String>("retryAction")
        return
    }
    onNotPresent?.invoke()
}
