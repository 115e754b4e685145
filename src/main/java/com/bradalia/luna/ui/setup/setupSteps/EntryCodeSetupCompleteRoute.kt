package com.bradalia.luna.ui.setup.setupSteps

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import unnamed.CreateEntryCodeCompleteScreen

/**
 * The end of a standalone entry code setup: create codes for others (the guest list) or done (the
 * lock circle).
 */
internal class EntryCodeSetupCompleteRoute(
    private val activity: EntryCodeSetupActivity,
    private val deviceName: MutableState<String>
) {

    @Composable
    fun composeEntryCodeSetupComplete(scope: AnimatedVisibilityScope) {
        activity.ComposeTrackEntryCodeComposableView("entry_code_complete")
        CreateEntryCodeCompleteScreen(
            productImageUrl = activity.productImageUrl(),
            onFirstAction = { activity.navigateToDestination(EntryCodeSetupActivity.SetupDestination.GuestAccess) },
            onSecondAction = { activity.navigateToDestination(EntryCodeSetupActivity.SetupDestination.LockCircle) }
        )
    }
}
