package com.bradalia.luna.windowactuators.setup.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.bradalia.bennu.R
import unnamed.AppTopBar

/**
 * Title bar of the hub selection screen. Dismissing either raises the
 * confirmation flag in [state] or calls [onBack] directly.
 */
class HubSetupTitleContent(
    private val requireConfirm: Boolean,
    private val state: MutableState<Boolean>,
    private val onBack: () -> Unit,
    private val changed: Int
) {
    @Composable
    operator fun invoke() {
        AppTopBar(
            stringResource(id = R.string.wa_hub_setup_select_hub_title),
            navIconRes = R.drawable.ic_close,
            onNavClick = {
                if (requireConfirm) {
                    // This only raises the flag and navigates nothing; whatever observes it
                    // decides what to show.
                    state.value = true
                } else {
                    // Leaving directly happens only when no confirmation is required.
                    onBack()
                }
            },
        )
    }
}
