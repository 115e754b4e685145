/*
 * Renders the intro step with the shared ErrorScreen layout, leaving tracking, the product image
 * and the skip path to the activity, and forward navigation to the NavHostController. Each
 * composition logs a view of entry_code_intro. Continue logs its tap and opens the input route by
 * its string name; skip logs its tap and lets the activity end the step without a code.
 */
package com.bradalia.luna.ui.setup.setupSteps

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import unnamed.ErrorScreen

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
        // An empty product image URL is passed on as null. Close and back navigation are turned
        // off, so the two action buttons are this screen's own exits.
        ErrorScreen(
            title = stringResource(R.string.pelnetro_title),
            message = stringResource(R.string.entry_code_intro_body),
            imageUrl = activity.productImageUrl().ifEmpty { null },
            showCloseAction = false,
            showBackNav = false,
            showSecondary = true,
            primaryText = stringResource(R.string.entry_code_intro_positive_cta),
            tertiaryText = stringResource(R.string.skip_for_now),
            onPrimary = {
                activity.trackButtonTap("entry_code_intro", "entry_code_intro_continue_tapped")
                navController.navigate("EntryCodeSetupInputRoute")
            },
            onTertiary = {
                activity.trackButtonTap("entry_code_intro", "entry_code_intro_skip_tapped")
                activity.skipEntryCodeSetup()
            }
        )
    }
}
