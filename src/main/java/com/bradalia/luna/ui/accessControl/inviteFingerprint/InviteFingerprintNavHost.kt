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
import unnamed.AppAlertDialog
import unnamed.EdgeToEdgeNavHost
import unnamed.ErrorRouteBuilder
import unnamed.SetupError
import unnamed.ThrottledProgress
import unnamed.UserRole
import unnamed.AppTheme
import unnamed.composableRoute
import unnamed.composableRouteWithArguments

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
    // viewModel() only uses the factory when no instance exists yet in the current owner. Later
    // recompositions reuse the same ViewModel, and the lock, house and selection arguments are not
    // reapplied.
    val viewModelFactory = AccessControlInviteFingerprintViewModel.Factory(lockId, houseId, userSelection, owner = savedStateRegistryOwner)
    val viewModel: AccessControlInviteFingerprintViewModel = viewModel(factory = viewModelFactory)

    val stateFlow = viewModel.viewStateFlow.collectAsState()
    DisposableEffectWithLifecycle(
        onResume = remember(stateFlow, viewModel) {
            {
                // The State object is captured rather than its value, so each resume reads the
                // current status. Resuming an already loaded flow does not reload it.
                if (!stateFlow.value.status.isLoaded) {
                    viewModel.reload()
                }
            }
        },
        onPause = remember(viewModel) { { viewModel.stopDeviceConnectionWatchdog() } },
    )

    var showDialog by remember { mutableStateOf(false) }
    var showReasonForChangingDialog by remember { mutableStateOf(false) }

    val status = stateFlow.value.status
    // Keyed on status, so each navigation fires once per status change. A recomposition with an
    // equal status does not navigate again.
    LaunchedEffect(key1 = status) {
        when (status) {
            // The two load failures differ only in the operation name passed to the error route.
            AccessControlInviteFingerprintViewState.RegistrationStatus.FailedToLoadDeviceResources ->
                activityNavHostController.navigate(
                    ErrorRouteBuilder.errorRoute(
                        error = SetupError.NETWORK_FAILURE,
                        operation = "loadProductInfo",
                        externalDevice = viewModel.hasDeviceId(),
                    ),
                )
            AccessControlInviteFingerprintViewState.RegistrationStatus.FailedToLoadUsers ->
                activityNavHostController.navigate(
                    ErrorRouteBuilder.errorRoute(
                        error = SetupError.NETWORK_FAILURE,
                        operation = "loadUsers",
                        externalDevice = viewModel.hasDeviceId(),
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
                        error = status.error,
                        operation = null,
                        externalDevice = viewModel.hasDeviceId(),
                    ),
                )
            else -> Unit
        }
    }

    // A specified Owner starts at the intro. Any other specified role skips straight to the
    // schedule step.
    val startRoute = when (userSelection) {
        is UserSelection.InviteNewUser -> "newUser"
        is UserSelection.ChooseExistingUser -> "selectUser"
        is UserSelection.SpecifiedUser -> if (userSelection.userType == UserRole.Owner) "intro" else "schedule"
    }

    EdgeToEdgeNavHost(
        navController = activityNavHostController,
        startDestination = startRoute,
    ) {
        composableRoute(route = "intro") {
            IntroDestinationContent(
                id = lockId,
                viewModel = viewModel,
                viewState = stateFlow,
                navController = activityNavHostController,
                params = flowParams,
                startRoute = startRoute,
                onCanceled = onCanceled,
                onSkipSetup = onSkipSetup,
                showDialog = { showDialog = true },
            )
        }

        composableRoute(route = "newUser") {
            NameEntryDestinationContent(
                userSelection = userSelection,
                onCanceled = onCanceled,
                activityNavHostController = activityNavHostController,
                viewModel = viewModel,
                viewState = stateFlow,
            )
        }

        composableRoute("selectUser") {
            UserSelectionComposable(
                stateFlow = stateFlow,
                viewModel = viewModel,
                navController = activityNavHostController,
                userSelection = userSelection,
                onCanceled = onCanceled,
            )
        }

        composableRoute("schedule") {
            ScheduleStepComposable(
                userSelection = userSelection,
                stateFlow = stateFlow,
                viewModel = viewModel,
                navController = activityNavHostController,
                onCanceled = onCanceled,
                showReasonForChangingMessage = { showReasonForChangingDialog = true },
            )
        }

        composableRoute(route = "fingerprintName") {
            FingerprintSelectionRoute(activityNavHostController, viewModel, stateFlow)
        }
        composableRoute(route = "fingerprintRegistration") {
            FingerprintSetupRoute(viewModel, activityNavHostController)
        }
        composableRoute(route = "registrationSuccess") {
            RegistrationSuccessRoute(flowParams, stateFlow, context, onSuccess, onQuitSetup = onQuitSetup)
        }
        // This route draws nothing. Leaving it is driven by the status effect once cancellation
        // reports RegistrationCanceled.
        composableRoute(route = "registrationQuitting") {
            // Just sit here until the ViewModel successfully cancels and clears the request
        }
        // The route pattern carries the optional retryAction query argument, which
        // consumeRetryAction reads.
        composableRouteWithArguments(
            route = "error/{errorType}/{externalDevice}/{showHelp}?retryAction={retryAction}",
        ) {
            FingerprintErrorRoute(
                activityNavHostController,
                onCanceled,
                stateFlow,
                context,
            )
        }
    }

    if (showReasonForChangingDialog) {
        ChangeScheduleRequiredDialog(
            onCancel = {
                showReasonForChangingDialog = false
                onCanceled()
            },
            onConfirm = { onChangeSchedule(stateFlow.value.requireUserId()) },
        )
    }

    // Keep editing dismisses the dialog and stays in the flow. The negative, error-coloured button
    // quits setup entirely.
    if (showDialog) {
        AppAlertDialog(
            title = stringResource(2132017565),
            message = stringResource(2132017564),
            negative = stringResource(2132020600),
            negativeColor = AppTheme.colors.error,
            positive = stringResource(2132017519),
            onPositive = { showDialog = false },
            onNegative = onQuitSetup,
            onDismiss = { showDialog = false },
        )
    }

    // The show lambda is remembered without keys and receives the status as its argument. It
    // therefore never holds a stale outer status.
    ThrottledProgress(
        progress = status,
        show = remember {
            { status ->
                status is AccessControlInviteFingerprintViewState.RegistrationStatus.Loading
            }
        },
        content = { CircularProgressIndicator() },
    )
}

@Composable
fun ChangeScheduleRequiredDialog(
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    // The buttons are crossed on purpose. Positive cancels the flow, while the negative "add time"
    // button confirms the schedule change.
    AppAlertDialog(
        title = stringResource(R.string.access_control_additional_policy_template_dialog_title),
        message = stringResource(R.string.access_control_additional_policy_template_dialog_message),
        positive = stringResource(2132018159),
        negative = stringResource(R.string.access_control_additional_policy_template_dialog_add_time_button),
        onPositive = onCancel,
        onNegative = onConfirm,
    )
}

// Runs onPresent and clears the stored retry action when it matches the given key, otherwise runs onNotPresent.
private fun SavedStateHandle.consumeRetryAction(
    key: String,
    onNotPresent: (() -> Unit)? = null,
    onPresent: () -> Unit,
) {
    // A stored action that does not match the key is left in place for whichever caller owns it.
    if (get<String>("retryAction") == key) {
        onPresent()
        // The removal runs after onPresent. If onPresent throws, the action stays stored and the
        // retry can be consumed again.
        remove<String>("retryAction")
        return
    }
    onNotPresent?.invoke()
}
