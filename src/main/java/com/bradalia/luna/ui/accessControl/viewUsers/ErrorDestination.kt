/*
 * Shows the error screen for the failure type named in the route. On retry, it pops back and
 * leaves that failure under a result key, which the user list reads to reload. Back and close both
 * leave the whole flow through onNavigateBack.
 */
package com.bradalia.luna.ui.accessControl.viewUsers

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import unnamed.NetworkFailureType
import unnamed.NoNetworkErrorScreen
import unnamed.popBackStackWithResult
import unnamed.requireString

internal class ErrorDestination(
    private val navController: NavHostController,
    private val onNavigateBack: () -> Unit
) {

    @Composable
    fun AnimatedVisibilityScope.Content(navBackStackEntry: NavBackStackEntry) {
        // A missing argument bundle means the route was reached without its errorType, so this
        // fails at once rather than showing a blank screen.
        val arguments = navBackStackEntry.arguments ?: throw IllegalStateException("arguments is null")
        // valueOf throws IllegalArgumentException unless the string exactly matches a constant
        // name, as produced by error.name.
        val errorType = NetworkFailureType.valueOf(arguments.requireString("errorType"))

        when (errorType) {
            NetworkFailureType.NETWORK_CONNECTIVITY_FAILURE -> {
                NoNetworkErrorScreen(
                    onRetry = { navController.popBackStackWithError(errorType) },
                    onBack = onNavigateBack,
                    onClose = onNavigateBack
                )
            }
        }
    }

    private fun NavHostController.popBackStackWithError(networkFailure: NetworkFailureType) {
        // The key must match the one UserListDestination removes from its saved state, or a retry
        // never triggers a reload.
        popBackStackWithResult {
            set("RESULT_RETRY_AFTER_ERROR", networkFailure)
        }
    }
}
