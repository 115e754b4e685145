package com.bradalia.luna.ui.accessControl.inviteFingerprint

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import unnamed.FingerprintLabel
import unnamed.FingerprintSetupContent
import unnamed.NavigationSide

internal class FingerprintSelectionRoute(
    private val navController: NavHostController,
    private val viewModel: AccessControlInviteFingerprintViewModel,
    private val state: State<AccessControlInviteFingerprintViewState>,
) {
    companion object {
        private fun navigateUp(navController: NavHostController) {
            navController.navigateUp()
        }

        private fun onFingerprintSelected(
            viewModel: AccessControlInviteFingerprintViewModel,
            hand: NavigationSide,
            finger: FingerprintLabel,
        ) {
            // The choice is stored before onScanningStarted runs (all data collected: the status
            // effect moves on to registration). Selecting does not navigate by itself.
            viewModel.updateHandAndFinger(hand, finger)
            viewModel.onScanningStarted()
        }
    }

    @Composable
    fun AnimatedVisibilityScope.SelectionContent(backStackEntry: NavBackStackEntry) {
        // fingerprintName is read once per component. A null result marks neither a hand nor
        // a finger as active.
        val activeHand = state.currentViewState.fingerprintName?.first
        val activeFinger = state.currentViewState.fingerprintName?.second
        FingerprintSetupContent(
            onBack = {
                navigateUp(navController)
            },
            activeHand = activeHand,
            activeFinger = activeFinger,
            onItemSelected = { hand, finger ->
                onFingerprintSelected(viewModel, hand, finger)
            }
        )
    }
}
