/*
 * Shows the error step of the Matter setup flow. It reads the error kind from the navigation
 * entry's "errorType" argument and picks a message from that kind, from whether connectedState is
 * true and from the flow origin. It then renders MatterErrorScreen with retry, quit and skip
 * actions. Retry either pops back to the "requirements" destination or pops the back stack with
 * the error stored under "retryAfterError". Quit and skip are built around the prompt-visibility
 * states passed into the constructor, so whoever holds those states sees the prompts toggle.
 */
package com.bradalia.luna.ui.settings.matter.setup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import unnamed.MatterErrorScreen
import unnamed.PairingError
import unnamed.popBackStackWithResult

class MatterSetupErrorContent(
    private val flowParams: MatterSetupFlowParams,
    private val connectedState: MutableState<Boolean?>,
    private val navController: NavHostController,
    private val onQuit: () -> Unit,
    private val quitPromptVisible: MutableState<Boolean>,
    private val skipPromptVisible: MutableState<Boolean>,
) {
    /**
     * Entry point that takes the AnimatedVisibilityScope as a plain parameter and forwards to the
     * scoped extension below.
     */
    @Composable
    fun invoke(scope: AnimatedVisibilityScope, backStackEntry: NavBackStackEntry) {
        scope.ErrorScreen(backStackEntry)
    }

    @Composable
    fun AnimatedVisibilityScope.ErrorScreen(backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle or a missing "errorType" throws IllegalStateException, and a
        // string that names no PairingError constant makes valueOf throw IllegalArgumentException.
        val arguments = backStackEntry.arguments ?: error("arguments is null")
        val errorType = PairingError.valueOf(arguments.getString("errorType") ?: error("errorType is null"))

        // connectedState is tri-state, and only true takes this branch; null and false both fall
        // to the else branch.
        val errorMessage = if (connectedState.value == true) {
            when (errorType) {
                // Both when expressions have no else branch, so every PairingError constant must
                // be listed in each or the code does not compile.
                PairingError.UNABLE_TO_PREPARE,
                PairingError.UNABLE_TO_ENABLE_DISCOVERY,
                -> stringResource(R.string.temporary_offline_error_message_for_commissioner)
                PairingError.UNABLE_TO_CHECK_MATTER_CONNECTION -> stringResource(R.string.unable_to_check_matter_connection)
                PairingError.NETWORK_ERROR -> stringResource(R.string.network_error)
                PairingError.UNABLE_TO_REMOVE_ENTRY_CODES -> stringResource(R.string.unable_to_remove_matter_entry_codes)
                // Only in the connected branch does the origin change the text: DeviceSetup gets
                // the modern message, and any other origin gets the activation message.
                PairingError.NOT_CONNECTED_TO_MATTER ->
                    if (flowParams.origin == MatterSetupFlowParams.Origin.DeviceSetup) {
                        stringResource(R.string.not_connected_to_matter_message_modern)
                    } else {
                        stringResource(R.string.activation_not_connected_to_matter)
                    }
            }
        } else {
            when (errorType) {
                PairingError.UNABLE_TO_PREPARE,
                PairingError.UNABLE_TO_ENABLE_DISCOVERY,
                -> stringResource(R.string.temporary_offline_error_message)
                PairingError.UNABLE_TO_CHECK_MATTER_CONNECTION -> stringResource(R.string.unable_to_check_matter_connection)
                PairingError.NETWORK_ERROR -> stringResource(R.string.network_error)
                PairingError.UNABLE_TO_REMOVE_ENTRY_CODES -> stringResource(R.string.unable_to_remove_matter_entry_codes)
                PairingError.NOT_CONNECTED_TO_MATTER -> stringResource(R.string.activation_not_connected_to_matter)
            }
        }

        MatterErrorScreen(
            message = errorMessage,
            isDeviceSetup = flowParams.origin == MatterSetupFlowParams.Origin.DeviceSetup,
            onRetry = remember(connectedState, errorType, navController) {
                {
                    handleRetry(errorType, navController, connectedState)
                }
            },
            onQuit = remember(flowParams, onQuit) {
                QuitSetupAction(flowParams, onQuit, quitPromptVisible)
            },
            skipAction = remember {
                SkipSetupAction(skipPromptVisible)
            },
        )
    }

    private companion object {
        /**
         * Example: with connectedState null and NOT_CONNECTED_TO_MATTER, this pops back to
         * "requirements" and keeps it on the stack. With connectedState true, the same error pops
         * with a retry result instead.
         */
        fun handleRetry(
            error: PairingError,
            navController: NavHostController,
            connectedState: MutableState<Boolean?>,
        ) {
            if (connectedState.value != true && error == PairingError.NOT_CONNECTED_TO_MATTER) {
                navController.popBackStack("requirements", inclusive = false)
            } else {
                navController.popBackStackWithResult {
                    setRetryResult(error)
                }
            }
        }

        /**
         * The key "retryAfterError" must match whatever reads the result, and the enum is stored
         * as is.
         */
        fun SavedStateHandle.setRetryResult(error: PairingError) {
            this["retryAfterError"] = error
        }
    }
}
