/*
 * Renders the no-keypads-scanned screen, sending retry and help clicks to the scanner activity and
 * close and back events to handlers built over the shared boolean state.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import unnamed.NoKeypadsScannedScreen

class ExpandBottomToTopTransition(
    private val activity: KeypadScannerActivity,
    private val state: MutableState<Boolean>
) {
    @Composable
    fun AnimatedVisibilityScope.expandBottomToTopContent(backStackEntry: NavBackStackEntry) {
        NoKeypadsScannedScreen(
            onRetrySetupClicked = activity::retryScan,
            onGetHelpClicked = ExpandTransitionHelpAction(activity),
            onCloseIconClicked = ExpandTransitionFirstStateAction(state),
            onBack = ExpandTransitionSecondStateAction(state)
        )
    }
}
