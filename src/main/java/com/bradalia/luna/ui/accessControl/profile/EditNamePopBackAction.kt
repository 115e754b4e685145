/*
 * A function object that pops the navigation back stack when invoked and ignores popBackStack's
 * result.
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.navigation.NavHostController

internal class EditNamePopBackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
