/*
 * Turns a back-stack pop into a () -> Unit callback object.
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.navigation.NavHostController

internal class EditCredentialPopBackStack(private val controller: NavHostController) : () -> Unit {

    override operator fun invoke() {
        controller.popBackStack()
    }
}
