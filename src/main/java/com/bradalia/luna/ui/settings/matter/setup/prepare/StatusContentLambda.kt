/*
 * Renders Matter preparation content in an animated content scope, showing a spinner with a status
 * message while the device is made discoverable or its setup codes are removed, and a spacer when
 * no status applies.
 */
package com.bradalia.luna.ui.settings.matter.setup.prepare

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import unnamed.MaxSizeSpacer
import unnamed.MaxSizeSpinner

/**
 * Branches only on the status content key, so other fields of the view state never change which
 * branch is shown.
 */
internal val StatusContentLambda: @Composable AnimatedContentScope.(MatterPrepareViewState) -> Unit = { viewState ->
    when (viewState.status.contentKey) {
        MatterPrepareViewState.ContentKey.None -> MaxSizeSpacer()
        MatterPrepareViewState.ContentKey.MakingDiscoverable -> MaxSizeSpinner(stringResource(R.string.matter_prepare_advertising))
        MatterPrepareViewState.ContentKey.RemovingEntryCodes -> MaxSizeSpinner(stringResource(R.string.matter_prepare_clearing_setup_codes))
    }
}
