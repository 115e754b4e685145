/*
 * Shows the fingerprint registration screen for the view model and, when it reports success,
 * pushes the registrationSuccess destination.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class RegistrationSuccessRoute(
    private val viewModel: AccessControlInviteFingerprintViewModel,
    private val navController: NavHostController
) {
    companion object {
        private fun navigateToRegistrationSuccess(navController: NavHostController) {
            // navigate adds the destination on top, so the registration screen stays beneath it on
            // the back stack.
            navController.navigate("registrationSuccess")
        }
    }

    @Composable
    fun AnimatedVisibilityScope.SuccessContent(backStackEntry: NavBackStackEntry) {
        AccessControlRegisterFingerprintScreen(
            viewModel = viewModel,
            onSuccess = {
                navigateToRegistrationSuccess(navController)
            })
    }
}
