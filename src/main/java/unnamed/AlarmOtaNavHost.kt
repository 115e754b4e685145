/*
 * Runs the firmware update flow for an alarm hub as a navigation graph of screens, starting at the
 * update check. Each destination reads the shared firmware update state or the view model
 * directly. It moves on by navigating to another route when its screen fires a callback. Leaving
 * the flow always goes through finishOtaActivity, which several destinations also bind to the back
 * button. A successful install also clears the stored update-available flag through the data store
 * view model.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.R
import com.bradalia.luna.alarms.AlarmDataStoreViewModel
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.ota.OTAUpdatesViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.google.accompanist.navigation.animation.AnimatedNavHost

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AlarmOtaNavHost(
    viewModel: OTAUpdatesViewModel,
    dataStoreViewModel: AlarmDataStoreViewModel,
    alarm: AlarmHub,
    finishOtaActivity: () -> Unit
) {
    val navController = rememberNavController()
    // Collected once here, so every destination that reads uiState recomposes when the view model
    // emits a new firmware update state.
    val uiState by viewModel.firmwareUpdateStateFlow.collectAsState()

    AnimatedNavHost(navController = navController, startDestination = "checking_updates") {
        // Checking for updates
        addComposable("checking_updates") {
            // Starts the check when this destination enters composition, and again if alarm
            // changes. Returning here by popBackStack or by navigate starts a fresh check.
            LaunchedEffect(key1 = alarm) {
                viewModel.checkForFirmwareUpdateByAlarmId()
            }
            CheckingOTAUpdatesScreen(
                firmwareUpdatesResponse = uiState,
                onSuccess = { updateAvailable ->
                    if (updateAvailable) {
                        navController.navigate("updates_available")
                    } else {
                        navController.navigate("firmware_already_updated")
                    }
                },
                onError = {
                    navController.navigate("error_checking_updates")
                }
            )
        }

        // Updates available
        addComposable("updates_available") {
            // Back closes the activity instead of returning to the checking screen, which would
            // rerun the check on re-entry.
            BackHandler {
                finishOtaActivity()
            }
            // Try again resets the update state before popping, so the checking screen's
            // relaunched effect starts from a reset state rather than the earlier result.
            OTAUpdatesAvailableScreen(
                firmwareUpdatesResponse = uiState,
                onInstallUpdate = {
                    navController.navigate("installing_updates")
                },
                onUpdateLater = {
                    viewModel.resetFirmwareUpdateState()
                    finishOtaActivity()
                },
                onTryAgain = {
                    viewModel.resetFirmwareUpdateState()
                    navController.popBackStack()
                }
            )
        }

        // Firmware up to date
        addComposable("firmware_already_updated") {
            BackHandler {
                finishOtaActivity()
            }
            // The version shown comes from the view model's own alarm, not from the alarm
            // parameter.
            FirmwareUpdatedScreen(viewModel.alarm.status.hubFirmwareVersion, finishOtaActivity)
        }

        // Installing updates
        addComposable("installing_updates") {
            // Keyed on Unit, so the install starts once each time this destination enters
            // composition. There is no BackHandler here, so the system back button pops to the
            // updates available screen.
            LaunchedEffect(Unit) {
                // The listener is set up before the update is triggered.
                viewModel.listenForFirmwareUpdates(alarm)
                val job = viewModel.triggerFirmwareUpdate(alarm.getID())
                // join suspends until the trigger job finishes, so updateStatus is read only after
                // it completes. Any result other than Success leaves the stored flag unchanged.
                job.join()
                if (viewModel.updateStatus.value is OperationResult.Success) {
                    dataStoreViewModel.setFirmwareUpdateAvailable(false)
                }
            }
            // Both result callbacks clear the view model's disposables before navigating away.
            InstallingOTAUpdatesScreen(
                viewModel = viewModel,
                onContinue = {
                    finishOtaActivity()
                },
                onSuccess = {
                    viewModel.clearDisposables()
                    navController.navigate("updated_successfully")
                },
                onError = {
                    viewModel.clearDisposables()
                    navController.navigate("error_installing_updates")
                }
            )
        }

        // Updated successfully
        addComposable("updated_successfully") {
            BackHandler {
                finishOtaActivity()
            }
            OTAUpdateSuccessScreen(onContinue = finishOtaActivity)
        }

        // Error installing updates
        addComposable("error_installing_updates") {
            // An empty updatedDevices list leads to the generic failure screen; otherwise
            // failedDevices are listed. Both retry buttons push a new checking_updates entry.
            if (viewModel.updatedDevices.isEmpty()) {
                AllUpdatesFailedScreen(
                    onTryAgain = {
                        navController.navigate("checking_updates")
                    },
                    onUpdateLater = finishOtaActivity
                )
            } else {
                FailedDevicesListScreen(
                    failedFirmwareUpdateDetails = viewModel.failedDevices,
                    onTryAgain = {
                        navController.navigate("checking_updates")
                    },
                    onUpdateLater = finishOtaActivity
                )
            }
        }

        // Error checking updates
        addComposable("error_checking_updates") {
            // Retry pushes a new "checking_updates" entry rather than popping, so the back stack
            // grows with each retry.
            // The firmware error screen (retry / dismiss), with the update check's error text.
            FirmwareUpdateErrorScreen(
                message = stringResource(R.string.ota_error_subtitle),
                onRetry = {
                    navController.navigate("checking_updates")
                },
                onFinish = finishOtaActivity
            )
        }
    }
}
