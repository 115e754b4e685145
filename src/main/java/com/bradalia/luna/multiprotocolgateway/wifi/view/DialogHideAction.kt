/*
 * Closes the quit dialog by setting its shared open flag to false.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.runtime.MutableState

class DialogHideAction(
    private val quitDialogOpen: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        quitDialogOpen.value = false
    }
}
