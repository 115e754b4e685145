/*
 * Shows the keypad scanning screen as navigation destination content, giving it the activity's
 * navigation controller and scan view model.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import unnamed.KeypadScannerScreenHandler

class ProgressTransitionLambda(
	private val activity: KeypadScannerActivity
) {
	@Composable
	operator fun AnimatedVisibilityScope.invoke(entry: NavBackStackEntry) {
		// The screen gets the activity's shared controller and view model, so its state outlives
		// this destination.
		KeypadScannerScreenHandler(
			navController = activity.navController,
			viewModel = activity.scanKeypadViewModel,
		)
	}
}
