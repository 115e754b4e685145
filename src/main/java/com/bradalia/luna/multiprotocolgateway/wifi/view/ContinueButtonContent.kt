/*
 * Shows a primaryButton labelled with the all_continue string resource, passing onContinue
 * straight through as its click handler.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.bennu.R
import unnamed.primaryButton

@Composable
internal fun ContinueButtonContent(
    onContinue: () -> Unit
) {
    primaryButton(text = stringResource(R.string.all_continue), onClick = onContinue)
}
