/*
 * Wraps primaryButton in a composable that is always enabled, shows the given title and forwards
 * every click to onClick.
 */
package com.bradalia.luna.ui.accessControl.inviteUser

import androidx.compose.runtime.Composable
import unnamed.primaryButton

internal class AlwaysOnlyScreenButton(
    private val title: String,
    private val onClick: () -> Unit
) {
    @Composable
    fun Content() {
        primaryButton(
            text = title,
            enabled = true
        ) {
            onClick()
        }
    }
}
