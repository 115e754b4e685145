/*
 * Runs the firmware update flow as a navigation graph of four destinations: a check screen, one
 * progress screen per update, a success screen and an error screen. The check screen sends the
 * user to the first update at index 0, to success, or to error. Each progress screen moves on to
 * the next index, or to success after the last one. The error screen pops back with
 * "retryAfterError" set in the previous entry's saved state, and that destination reads and clears
 * the flag on its next composition. onFinish receives true only from the success screen and false
 * from the progress and error screens.
 */
package com.bradalia.luna.ui.setup.firmwareUpdate

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.R
import com.bradalia.luna.ui.setup.firmwareUpdate.check.FirmwareUpdateCheckScreen
import com.bradalia.luna.ui.setup.firmwareUpdate.check.FirmwareUpdateCheckViewModel
import com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateData
import com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateProgressViewModel
import com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateProgressScreen
import com.bradalia.luna.ui.setup.firmwareUpdate.success.FirmwareUpdateSuccessViewModel
import com.tallevo.device.core.model.DeviceId
import unnamed.EdgeToEdgeNavHost
import unnamed.FirmwareUpdateErrorScreen
import unnamed.FirmwareUpdateRoutes
import unnamed.FirmwareUpdateSuccessScreen
import unnamed.UpdateErrorType
import unnamed.decodeParcelableList
import unnamed.addComposable
import unnamed.popBackStackWithResult

/**
 * autoStart is only forwarded to the progress screen as cancelOnDispose. navController defaults to
 * a remembered controller, so callers can pass their own to drive or observe navigation.
 */
@Composable
fun FirmwareUpdateNavHost(
    deviceId: DeviceId,
    autoStart: Boolean,
    navController: NavHostController = rememberNavController(),
    onFinish: (firmwareSuccess: Boolean) -> Unit
) {
    EdgeToEdgeNavHost(
        navController = navController,
        startDestination = "check"
    ) {
        // The start destination. Its ViewModel factory gets the back stack entry as owner, so each
        // destination builds its ViewModel with that entry as owner.
        addComposable("check") { backStackEntry ->
            val viewModel: FirmwareUpdateCheckViewModel = viewModel(
                factory = FirmwareUpdateCheckViewModel.Factory(deviceId = deviceId, owner = backStackEntry)
            )

            // Check if we should trigger retry
            if (backStackEntry.savedStateHandle.remove<Boolean>(
                    "retryAfterError"
                ) == true
            ) {
                // remove, not get, consumes the flag, so recomposing this destination does not
                // call retryCheck again for the same retry request.
                viewModel.retryCheck()
            }

            FirmwareUpdateCheckScreen(
                viewModel = viewModel,
                navigateToUpdate = { updates ->
                    navController.navigate(FirmwareUpdateRoutes.updateRoute(updates, 0))
                },
                navigateToError = { errorType ->
                    navController.navigate(FirmwareUpdateRoutes.errorRoute(errorType))
                },
                navigateToUpToDate = {
                    navController.navigate("up-to-date")
                }
            )
        }

        // The whole update list travels in the route as an encoded string, alongside the current
        // index. Each step pushes a new entry rather than replacing this one.
        addComposable("update?updates={updatesData}&index={updateIndex}") { backStackEntry ->
            val arguments = checkNotNull(backStackEntry.arguments) { "arguments is null" }
            val updatesJson = checkNotNull(arguments.getString("updatesData")) {
                "There is no string for key `updatesData`"
            }
            // Decoded back into FirmwareUpdateData items. This list is both handed to the
            // ViewModel and re-encoded for the next step's route.
            val updatesData = updatesJson.decodeParcelableList(FirmwareUpdateData::class.java)
            // Route arguments arrive as strings; toInt throws NumberFormatException if the value
            // is not numeric.
            val updateIndex = checkNotNull(arguments.getString("updateIndex")) { "There is no string for key `updateIndex`" }.toInt()

            val viewModel: FirmwareUpdateProgressViewModel = viewModel(
                factory = FirmwareUpdateProgressViewModel.Factory(
                    deviceId = deviceId,
                    updates = updatesData,
                    updateIndex = updateIndex,
                    owner = backStackEntry
                )
            )

            // Same consume-once rule as on the check destination. The flag is set by the error
            // screen's retry when it pops back here.
            val shouldRetryUpdate = backStackEntry.savedStateHandle.remove<Boolean>(
                "retryAfterError"
            ) == true

            if (shouldRetryUpdate) {
                viewModel.retryUpdate()
            }

            FirmwareUpdateProgressScreen(
                viewModel = viewModel,
                cancelOnDispose = autoStart,
                navigateToSuccess = {
                    if (updateIndex < updatesData.size - 1) {
                        // Worked example: with three updates, index 0 pushes index 1 and index 1
                        // pushes index 2. At index 2 the test 2 < 2 fails, so the flow goes to the
                        // success destination instead.
                        navController.navigate(
                            FirmwareUpdateRoutes.updateRoute(
                                updatesData,
                                updateIndex + 1
                            )
                        )
                    } else {
                        navController.navigate("up-to-date")
                    }
                },
                navigateToError = {
                    navController.navigate(FirmwareUpdateRoutes.errorRoute(it))
                },
                onFinish = {
                    onFinish(false)
                }
            )
        }

        addComposable("up-to-date") { backStackEntry ->
            val viewModel: FirmwareUpdateSuccessViewModel = viewModel(
                factory = FirmwareUpdateSuccessViewModel.Factory(deviceId = deviceId, owner = backStackEntry)
            )

            FirmwareUpdateSuccessScreen(
                viewModel = viewModel,
                onFinish = { onFinish(true) }
            )
        }

        // The error type arrives as the enum constant's name in the route path.
        addComposable("error/{errorType}") { backStackEntry ->
            val viewModel: FirmwareUpdateFailureViewModel = viewModel(
                factory = FirmwareUpdateFailureViewModel.Factory(deviceId = deviceId, owner = backStackEntry)
            )

            val arguments = checkNotNull(backStackEntry.arguments) { "arguments is null" }
            val errorTypeString = checkNotNull(arguments.getString("errorType")) { "errorType is null" }
            // valueOf throws IllegalArgumentException for any string that is not a constant name
            // of UpdateErrorType.
            val updateErrorType = UpdateErrorType.valueOf(errorTypeString)

            // Used as an expression over an enum, so the compiler requires every constant to be
            // covered. Adding a constant to UpdateErrorType means adding a branch here.
            val errorMessage = when (updateErrorType) {
                UpdateErrorType.CHECK_FAILED, UpdateErrorType.CHECK_TIMEOUT -> stringResource(
                    R.string.firmware_check_failed_message
                )

                UpdateErrorType.UPDATE_FAILED -> stringResource(
                    R.string.firmware_update_failed_message
                )

                UpdateErrorType.UPDATE_BLE_UNAVAILABLE, UpdateErrorType.UPDATE_BLE_CONNECTION_LOST ->
                    stringResource(
                        R.string.firmware_update_ble_failed_message
                    )

                UpdateErrorType.BATTERY_LOW -> stringResource(
                    R.string.firmware_update_battery_low_message
                )

                UpdateErrorType.NETWORK_ERROR, UpdateErrorType.GET_FIRMWARE_IMAGE_FAILED -> stringResource(
                    R.string.firmware_update_network_error_message
                )
            }
            // Retry pops back to whichever destination pushed this one, check or update, and sets
            // the flag there. Finish calls releaseLock before reporting failure to the caller.
            FirmwareUpdateErrorScreen(
                message = errorMessage,
                onRetry = {
                    // Go back and ask the previous screen to retry
                    navController.popBackStackWithResult { this["retryAfterError"] = true }
                },

                onFinish = {
                    viewModel.releaseLock()
                    onFinish(false)
                }
            )
        }
    }
}
