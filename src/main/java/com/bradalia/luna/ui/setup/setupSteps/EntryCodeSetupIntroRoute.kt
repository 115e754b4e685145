package com.bradalia.luna.ui.setup.setupSteps

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import unnamed.CreateEntryCodeIntroScreen

/**
 * First step of the entry code setup: the intro with the device's picture. Continue opens the
 * input, skip leaves the flow without a code.
 */
internal class EntryCodeSetupIntroRoute(
    private val activity: EntryCodeSetupActivity,
    private val navController: NavHostController,
    private val deviceName: MutableState<String>
) {

    @Composable
    fun composeEntryCodeSetupIntro(scope: AnimatedVisibilityScope) {
        activity.ComposeTrackEntryCodeComposableView("entry_code_intro")
        CreateEntryCodeIntroScreen(
            productImageUrl = activity.productImageUrl(),
            onContinue = { navController.navigate("EntryCodeSetupInputRoute") },
            onSkip = { activity.skipEntryCodeSetup() }
        )
    }
}
