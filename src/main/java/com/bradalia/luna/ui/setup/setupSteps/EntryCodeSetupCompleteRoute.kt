/*
 * Draws the last screen of the standalone entry code setup on ErrorScreen, titled with the device
 * name from the shared state. It reports the view for tracking, then both buttons call the
 * activity's navigateToDestination with a different destination.
 */
package com.bradalia.luna.ui.setup.setupSteps

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import unnamed.ErrorScreen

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
        // Reports this route under the "entry_code_complete" name before the screen is drawn.
        activity.ComposeTrackEntryCodeComposableView("entry_code_complete")
        // Shows no close icon and no back arrow, so the buttons are the on-screen ways out. An
        // empty product image URL becomes null.
        ErrorScreen(
            title = deviceName.value,
            message = stringResource(R.string.smart_res_backup_create_entry_code_complete_body),
            imageUrl = activity.productImageUrl().ifEmpty { null },
            showCloseAction = false,
            showBackNav = false,
            showSecondary = true,
            primaryText = stringResource(R.string.smart_res_backup_create_entry_code_complete_create_entry_code),
            tertiaryText = stringResource(R.string.smart_res_common_done),
            onPrimary = { activity.navigateToDestination(EntryCodeSetupActivity.SetupDestination.GuestAccess) },
            onTertiary = { activity.navigateToDestination(EntryCodeSetupActivity.SetupDestination.LockCircle) }
        )
    }
}
