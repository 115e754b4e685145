/*
 * Pops the navigation back stack on invoke and discards popBackStack's Boolean result, so it
 * returns Unit.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import androidx.navigation.NavHostController

internal class PopBackStackAction(private val controller: NavHostController) : () -> Unit {
    override fun invoke() = controller.popBackStack().let { }
}
