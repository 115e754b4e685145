package com.bradalia.luna.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner
import unnamed.AppTheme

/**
 * Tells that the lock is connected to a Matter controller. The hosting view decides when it shows
 * (only while the lock's Matter enrollment is ENROLLED), so the banner itself always shows.
 */
@Composable
fun MatterConnectedBanner() {
    PelneTroPositiveBanner(
        text = stringResource(R.string.matter_connected_banner_text),
        isVisible = true,
        backgroundColor = AppTheme.colors.positiveContent,
        showLeadingIcon = true,
        onDismiss = {},
    )
}
