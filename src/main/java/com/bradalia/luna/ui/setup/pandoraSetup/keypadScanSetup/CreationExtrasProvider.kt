/*
 * Supplies CreationExtras on demand: the given provider's result if one was passed, otherwise the
 * activity's default ViewModel creation extras.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
    private val creationExtrasProvider: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {

    override fun invoke() = creationExtrasProvider?.invoke() ?: activity.defaultViewModelCreationExtras
}
