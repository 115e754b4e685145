/*
 * Renders the save-changes primary button, always enabled, and runs the supplied onClick on every
 * tap without checking for changes.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.bennu.R

internal class SaveButtonContent(private val onClick: () -> Unit) {
    @Composable
    fun invoke() {
        AugButtons.PrimaryButton(
            text = stringResource(R.string.save_changes),
            isEnabled = true,
            onClick = onClick
        )
    }
}
