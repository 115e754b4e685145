/*
 * Builds the keypad scan screen by handing ScanKeypadScreen the activity's reset code, its retry
 * and help handlers, and two lambdas that set the shared MutableState flag to true or to false.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import unnamed.ScanKeypadScreen

internal class KeypadScanNavContent(
    private val activity: KeypadScannerActivity,
    private val state: MutableState<Boolean>
) {
    @Composable
    fun renderContent(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        val resetCode = activity.resetCode
        // These bound references always call retrySetup and scanHelp on this activity instance.
        val retryAction = activity::retrySetup
        val helpAction = activity::scanHelp
        // The last two actions only toggle the shared state flag
        val showAction = { state.value = true }
        val dismissAction = { state.value = false }
        ScanKeypadScreen(
            resetCode,
            retryAction,
            helpAction,
            showAction,
            dismissAction
        )
    }
}
