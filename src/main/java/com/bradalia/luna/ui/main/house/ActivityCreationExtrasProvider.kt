/*
 * Yields CreationExtras from the optional function when it is set, and falls back to the
 * activity's default view-model creation extras when it is null.
 */
package com.bradalia.luna.ui.main.house

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(
    private val function: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return function?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
