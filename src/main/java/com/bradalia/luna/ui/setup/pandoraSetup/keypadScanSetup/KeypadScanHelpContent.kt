/*
 * Shows the keypad-scan help as an ErrorScreen built from string resources. Closing pops the
 * navigation back stack, and the secondary help button sets the shared flag to true. The caller
 * owns that MutableState, so the change is seen outside this class.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import unnamed.ErrorScreen

internal class KeypadScanHelpContent(
    private val activity: KeypadScannerActivity,
    private val state: MutableState<Boolean>
) {
    @Composable
    fun renderContent(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        val title = stringResource(id = R.string.pandora_longpress_bluetooth_title)
        val body = stringResource(id = R.string.pandora_longpress_bluetooth_setup)
        val helpLabel = stringResource(id = R.string.keypadscanner_scan_help)
        // The controller is read from the activity on each recomposition, and remember is keyed on
        // it, so a new close action is built only when the controller changes.
        val controller: NavHostController = activity.navController
        // Closing the screen goes back one step in the navigation stack
        val closeAction = remember(controller) { PopBackStackAction(controller) }
        // Only the close action and the secondary button are shown, because the primary button and
        // back navigation are turned off.
        ErrorScreen(
            title = title,
            message = body,
            showCloseAction = true,
            showBackNav = false,
            showPrimary = false,
            secondaryText = helpLabel,
            onSecondary = { state.value = true },
            onClose = closeAction
        )
    }
}
