/*
 * Closes the quit dialog by clearing its open flag, then runs the caller's dismiss callback.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.runtime.MutableState

class DismissCallbackAction(
    private val onDismiss: () -> Unit,
    private val quitDialogOpen: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        quitDialogOpen.value = false
        onDismiss()
    }
}
