/*
 * Shows the error screen of the Matter network settings flow. It reads the error name, and for a
 * failed disconnect a network name, from the route arguments, then picks the message. Retry pops
 * back and stores the error under "retryAfterError", which NetworkRoute and NetworksRoute remove
 * and pass to their view models. Quit either pops one screen or ends the whole flow through
 * onFinish.
 */
package com.bradalia.luna.ui.settings.matter.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import unnamed.MatterErrorScreen
import unnamed.MatterNetworkError
import unnamed.MatterNetworkError.UNABLE_TO_DISCONNECT
import unnamed.MatterNetworkError.UNABLE_TO_LOAD_NETWORKS_CONNECTIVITY_FAILURE
import unnamed.MatterNetworkError.UNABLE_TO_LOAD_NETWORKS_SERVER_FAILURE
import unnamed.MatterNetworkError.UNEXPECTED_MODULE_STATUS
import unnamed.MatterNetworkError.UNEXPECTED_MODULE_TYPE
import unnamed.getDecodedString
import unnamed.popBackStackWithResult

internal class ErrorRoute(
    private val controller: NavHostController,
    private val onFinish: () -> Unit
) {
    @Composable
    fun AnimatedVisibilityScope.ErrorContent(navBackStackEntry: NavBackStackEntry) {
        // Missing arguments or a missing errorType fail fast, so the screen is never shown without
        // a message.
        val args = checkNotNull(navBackStackEntry.arguments) { "arguments is null" }
        val errorType = args.getString("errorType")
            ?: error("errorType is null")
        // valueOf needs the exact constant name, so the route must carry the error's name; any
        // other string throws.
        val error = MatterNetworkError.valueOf(errorType)
        val message = when (error) {
            UNABLE_TO_LOAD_NETWORKS_SERVER_FAILURE -> {
                stringResource(R.string.matter_error_unable_to_load_networks)
            }

            UNABLE_TO_LOAD_NETWORKS_CONNECTIVITY_FAILURE -> {
                stringResource(R.string.matter_error_no_internet_connectivity)
            }

            UNEXPECTED_MODULE_TYPE -> stringResource(R.string.matter_error_no_internet_connectivity)
            UNEXPECTED_MODULE_STATUS -> stringResource(R.string.matter_error_no_internet_connectivity)
            UNABLE_TO_DISCONNECT -> {
                // An empty name picks the generic message, so the text never shows a blank network
                // name.
                val name = args.getDecodedString("networkName")
                if (name.isEmpty()) {
                    stringResource(R.string.matter_error_unable_to_disconnect_generic)
                } else {
                    stringResource(R.string.matter_error_unable_to_disconnect, name)
                }
            }
        }
        MatterErrorScreen(
            message = message,
            onRetry = { controller.popBackWithError(error) },
            onQuit = { controller.handleErrorAction(error, onFinish) },
        )
    }

    private companion object {
        // Returns to the previous screen, handing it the error to retry.
        private fun NavHostController.popBackWithError(error: MatterNetworkError) {
            popBackStackWithResult { setRetryError(error) }
        }

        /**
         * This key must match the "retryAfterError" key that NetworkRoute and NetworksRoute remove
         * from their own entries' saved state.
         */
        private fun SavedStateHandle.setRetryError(error: MatterNetworkError) {
            set(key = "retryAfterError", value = error)
        }

        private fun NavHostController.handleErrorAction(
            error: MatterNetworkError,
            onFinish: () -> Unit,
        ) {
            // A failed disconnect only goes back one screen and keeps the user in the flow; every
            // other error ends the flow.
            if (error == UNABLE_TO_DISCONNECT) {
                popBackStack()
            } else {
                onFinish()
            }
        }
    }
}
