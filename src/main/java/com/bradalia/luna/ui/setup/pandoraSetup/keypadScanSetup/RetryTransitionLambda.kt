/*
 * Shows the screen for when no keypads were scanned. Retry and help clicks go to the activity,
 * while the close icon and back action go through handlers that share the scan-again flag.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import unnamed.NoKeypadsScannedScreen

class RetryTransitionLambda(
	private val activity: KeypadScannerActivity,
	private val openScanAgainState: MutableState<Boolean>,

	) {
	@Composable
	operator fun AnimatedVisibilityScope.invoke(entry: NavBackStackEntry) {
		NoKeypadsScannedScreen(
			onRetrySetupClicked = activity::retryScan,
			onGetHelpClicked = activity::openTroubleshootingUrl,
			onCloseIconClicked = remember { RetryDismissFunction(openScanAgainState) },
			onBack = remember { RetryCloseFunction(openScanAgainState) },
		)
	}
}
