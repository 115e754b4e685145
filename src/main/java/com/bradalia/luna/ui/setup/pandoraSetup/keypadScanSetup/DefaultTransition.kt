/*
 * Renders the register-device screen for a navigation destination, sending its continue and help
 * clicks to the scanner activity and its close and back events to handlers built over the shared
 * boolean state.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import unnamed.RegisterDeviceScreen

class DefaultTransition(
    private val activity: KeypadScannerActivity,
    private val state: MutableState<Boolean>
) {
    @Composable
    fun AnimatedVisibilityScope.defaultTransitionContent(backStackEntry: NavBackStackEntry) {
        // Each recomposition builds new callback wrappers and reads setupResources from the
        // activity at that moment.
        RegisterDeviceScreen(
            onContinueClicked = DefaultTransitionContinueAction(activity),
            onGetHelpClicked = DefaultTransitionHelpAction(activity),
            onCloseIconClicked = DefaultTransitionFirstStateAction(state),
            onBack = DefaultTransitionSecondStateAction(state),
            response = activity.setupResources
        )
    }
}
