/*
 * Supplies CreationExtras for view model creation: the result of the given function if one was
 * passed, otherwise the activity's defaults.
 */
package com.bradalia.luna.windowactuators.setup

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
    private val function: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // When the function is non-null, it runs on every call to invoke, and its result wins over
        // the activity defaults.
        return function?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
