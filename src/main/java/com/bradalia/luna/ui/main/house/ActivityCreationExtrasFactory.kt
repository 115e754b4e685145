/*
 * Supplies CreationExtras from the function when one is given, and otherwise the activity's
 * default view-model creation extras.
 */
package com.bradalia.luna.ui.main.house

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasFactory(
    private val function: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke() = function?.invoke() ?: activity.defaultViewModelCreationExtras
}
