/*
 * Shows the early remote factory reset flow for one lock, picking the content from the status that
 * a view model, keyed by the lock serial number, emits. Bluetooth permissions missing at first
 * composition are tracked, and the view model's subscribeToSerialNumbers is called only once they
 * are granted, either from the permission prompt or after returning from app settings. An Approved
 * status navigates back instead of rendering content. A flag set before opening settings links the
 * dialog's settings button to the next resume check.
 */
package com.bradalia.luna.ui.setup.remoteFactoryReset

import android.os.Build
import androidx.compose.animation.Crossfade
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradalia.luna.R
import com.bradalia.luna.ui.common.DisposableEffectWithLifecycle
import com.bradalia.luna.utils.openAppSettings
import java.util.concurrent.atomic.AtomicBoolean
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.AppComponent
import unnamed.BluetoothPermissionHelper
import unnamed.EarlyRemoteFactoryResetLoading
import unnamed.EarlyRemoteFactoryResetOwnedByOtherUser
import unnamed.EarlyRemoteFactoryResetRequestDenied
import unnamed.EarlyRemoteFactoryResetRequestError
import unnamed.EarlyRemoteFactoryResetRequestPending
import unnamed.rememberMultiplePermissions
import unnamed.PelneTroAlertDialog

/**
 * The pending-reset content takes onExitWithoutConfirmation as its dismiss action, while the other
 * content uses onExit.
 */
@Composable
fun EarlyRemoteFactoryResetScreen(
    modifier: Modifier = Modifier,
    lockSerialNumber: String,
    lockName: String?,
    onGetHelp: () -> Unit,
    onNavigateBack: () -> Unit,
    onExit: () -> Unit,
    onExitWithoutConfirmation: () -> Unit
) {
    // Keying by serial number gives each lock its own view model instance, and the factory lambda
    // runs only when no instance exists yet for that key.
    val earlyRemoteFactoryResetViewModel: EarlyRemoteFactoryResetViewModel = viewModel(
        key = lockSerialNumber
    ) {
        AppComponent.get().earlyRemoteFactoryResetViewModelFactory().create(lockSerialNumber)
    }
    // Until the flow first emits, a default EarlyRemoteFactoryResetState is shown, and collection
    // pauses while the lifecycle is below started.
    val state by earlyRemoteFactoryResetViewModel.state.collectAsStateWithLifecycle(
        initialValue = EarlyRemoteFactoryResetState()
    )

    val context = LocalContext.current
    // Computed once and remembered, so a permission granted later stays in this list.
    val permissionsToCheck = remember {
        BluetoothPermissionHelper().missingBlePermissions(context)
    }

    val shouldShowPermissionDeniedDialog = remember { mutableStateOf(false) }
    // Set when the app settings are opened, so the resume check runs only once afterwards
    val settingsSheetHasOpened = remember { AtomicBoolean(false) }

    // Subscribes only when the result map is non-empty and every entry is granted, so an empty map
    // does nothing.
    val permissionsState =
        rememberMultiplePermissions(permissionsToCheck, permissionsResultCallback = { map ->
            if (map.isNotEmpty()) {
                for ((_, isPermissionEnabled) in map) {
                    if (!isPermissionEnabled) {
                        // Example: with one permission granted and another denied, the denied
                        // entry returns here and the callback never subscribes.
                        return@rememberMultiplePermissions
                    }
                }
                earlyRemoteFactoryResetViewModel.subscribeToSerialNumbers()
            }
        })

    // The effect is keyed on the status, so it reruns on each change, and only Approved triggers
    // navigation.
    LaunchedEffect(state.status) {
        when (state.status) {
            is RemoteFactoryResetStatus.Approved -> onNavigateBack()
            else -> Unit
        }
    }

    // Recheck permissions when returning from the app settings
    DisposableEffectWithLifecycle(onResume = {
        if (settingsSheetHasOpened.compareAndSet(true, false) && permissionsState.isOn()) {
            // compareAndSet runs first, so the flag is cleared on the first resume even when
            // permissions are still off. Later resumes do nothing until settings are opened again.
            earlyRemoteFactoryResetViewModel.subscribeToSerialNumbers()
        }
    })

    // The when matches the lambda parameter rather than state.status, so outgoing content keeps
    // its own status while it fades. The pending branch parses updatedAt with DateTime.parse and
    // shows it in the device's default time zone.
    Crossfade(targetState = state.status, modifier) { earlyRemoteFactoryResetStatus ->
        when (earlyRemoteFactoryResetStatus) {
            is RemoteFactoryResetStatus.Loading -> EarlyRemoteFactoryResetLoading(
                earlyRemoteFactoryResetStatus.isVerifying, lockName, onNavigateBack, onExit
            )

            is RemoteFactoryResetStatus.ReadyToReset -> {
                // Check again subscribes when permissions are on. When isReady is true but they
                // are not on, it shows the denied dialog. Otherwise it calls refresh.
                EarlyRemoteFactoryResetOwnedByOtherUser(lockName = lockName,
                    onCheckAgain = {
                        if (permissionsState.isOn()) {
                            earlyRemoteFactoryResetViewModel.subscribeToSerialNumbers()
                        } else if (permissionsState.isReady()) {
                            shouldShowPermissionDeniedDialog.value = true
                        } else {
                            permissionsState.refresh()
                        }
                    },
                    onGetHelp = onGetHelp,
                    onNavigateBack = onNavigateBack,
                    onExit = onExit
                )
                if (shouldShowPermissionDeniedDialog.value) {
                    val message = remember {
                        // Android 12 (API S) and later gets the connect-specific rationale. The
                        // choice is remembered while the dialog stays shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            R.string.permission_bluetooth_connect_rationale
                        } else {
                            R.string.permission_bluetooth_rationale
                        }
                    }
                    // The settings button sets the flag before opening app settings, so the resume
                    // check above can subscribe once the user returns.
                    PelneTroAlertDialog(
                        title = stringResource(R.string.permission_into_dialog_title),
                        text = stringResource(
                            message, stringResource(R.string.app_name)
                        ),
                        rightButtonText = stringResource(R.string.settings),
                        leftButtonText = stringResource(R.string.cancel),
                        onDismissRequest = { shouldShowPermissionDeniedDialog.value = false },
                        onRightClick = {
                            settingsSheetHasOpened.set(true)
                            context.openAppSettings()
                            shouldShowPermissionDeniedDialog.value = false
                        },
                        onLeftClick = { shouldShowPermissionDeniedDialog.value = false },
                    )
                }
            }

            is RemoteFactoryResetStatus.Denied -> EarlyRemoteFactoryResetRequestDenied(
                lockName = lockName,
                onGetHelp = onGetHelp,
                onLeavingReset = onExit,
                onGoBack = onNavigateBack
            )

            is RemoteFactoryResetStatus.ResetPending -> EarlyRemoteFactoryResetRequestPending(
                onGoToDashboard = onExit,
                requestedAtDateTime = DateTime.parse(earlyRemoteFactoryResetStatus.updatedAt)
                    .withZone(DateTimeZone.getDefault()),
                onDismiss = onExitWithoutConfirmation,
                onGoBack = onNavigateBack,
                onGetHelp = onGetHelp,
                lockName = lockName
            )

            is RemoteFactoryResetStatus.Unknown -> EarlyRemoteFactoryResetRequestError(
                onGoBack = onNavigateBack,
                onGoToDashboard = onExit,
            )

            is RemoteFactoryResetStatus.Approved -> Unit
        }
    }

}
