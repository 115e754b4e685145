/*
 * Shows the destination for a keypad already registered to someone else, inside the app theme. A
 * full-size surface filled with the theme background comes first, followed by the screen itself.
 * The screen's quit, troubleshooting and retry buttons call back into the activity.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import com.bradalia.luna.utils.getComposableContent
import unnamed.AlreadyRegisteredToSomeoneElseScreenNonLock
import unnamed.KeypadSetupRoute
import unnamed.MainTheme
import unnamed.getLocalColors

class ScreenTransitionLambda(
	private val activity: KeypadScannerActivity
) : @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit {
	@Composable
	override fun AnimatedVisibilityScope.invoke(entry: NavBackStackEntry) {
		MainTheme {
			// Full-screen backdrop drawn behind the screen content
			Surface(
				modifier = Modifier.fillMaxSize().background(getLocalColors().current.background),
				content = getComposableContent()
			)
			// systemBarsPadding keeps this content clear of the status and navigation bars, while
			// the backdrop still spans the whole screen.
			AlreadyRegisteredToSomeoneElseScreenNonLock(
				modifier = Modifier.systemBarsPadding(),
				keypadType = entry.arguments?.getString(KeypadSetupRoute.KeypadType),
				onQuitClicked = activity::onQuit,
				onTroubleshootingClicked = activity::getHelpClicked,
				onRetryClicked = activity::restartSetup
			)
		}
	}
}
