/*
 * Renders one primary button labelled with the shared continue string and passes taps to the
 * supplied onClick callback.
 */
package com.bradalia.luna.windowactuators.ota.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.bennu.R
import unnamed.primaryButton

class ContinueButtonContent(val onClick: () -> Unit) {
    @Composable
    operator fun invoke() {
        primaryButton(
            text = stringResource(R.string.all_continue),
            onClick = onClick
        )

    }
}
