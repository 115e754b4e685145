/*
 * Shows the result destination. Help and try-again clicks go to the activity. Dismiss and close go
 * through helper objects that share the scan-again flag passed in.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import unnamed.Screen

class ResultTransitionLambda(
	private val activity: KeypadScannerActivity,
	private val openScanAgainState: MutableState<Boolean>,
) : @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit {
	@Composable
	override fun AnimatedVisibilityScope.invoke(entry: NavBackStackEntry) {
		Screen(
			onHelpClicked = activity::getHelpClicked,
			onTryAgainClicked = activity::retryRegister,
			onDismiss = remember { OnDismissFunction(openScanAgainState) },
			onClose = remember { OnCloseFunction(openScanAgainState) },
			imageUrl = activity.setupResources?.appDevices?.mainImageUrls?.productImage
		)
	}
}
