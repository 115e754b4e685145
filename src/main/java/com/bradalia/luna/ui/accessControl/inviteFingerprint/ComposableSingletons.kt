/*
 * Supplies two fixed composable lambdas for the invite-fingerprint screens: a
 * navigation-destination body that calls accessControlRegisterFingerprintQuittingScreen, and a
 * body for the Loading registration status that calls PelneTroProgressSpinnerModal.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import unnamed.PelneTroProgressSpinnerModal
import unnamed.accessControlRegisterFingerprintQuittingScreen

object ComposableSingletons {
    /**
     * The back-stack entry argument is ignored.
     */
    val navTransitionLambda: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
        accessControlRegisterFingerprintQuittingScreen()
    }

    val contentLambda: @Composable (AccessControlInviteFingerprintViewState.RegistrationStatus.Loading) -> Unit = {
        PelneTroProgressSpinnerModal()
    }
}
