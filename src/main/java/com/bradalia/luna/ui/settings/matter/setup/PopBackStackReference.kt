/*
 * Callback that casts its receiver to NavHostController and pops one back-stack entry.
 */
package com.bradalia.luna.ui.settings.matter.setup

import androidx.navigation.NavHostController

internal class PopBackStackReference(private val receiver: Any?) : () -> Unit {
    override fun invoke() {
        (receiver as NavHostController).popBackStack()
    }
}
