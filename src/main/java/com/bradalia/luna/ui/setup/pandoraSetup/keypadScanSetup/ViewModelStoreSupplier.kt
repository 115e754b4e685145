/*
 * Hands out the activity's viewModelStore when invoked, which moves the read from construction to
 * each call.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreSupplier(
    private val activity: ComponentActivity
) : () -> ViewModelStore {

    override fun invoke() = activity.viewModelStore
}
