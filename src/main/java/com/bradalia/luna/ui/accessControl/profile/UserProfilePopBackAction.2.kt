package com.bradalia.luna.ui.accessControl.profile

import androidx.navigation.NavHostController

/**
 * A function object so the screen can call it as a plain () -> Unit. The Boolean from popBackStack
 * is ignored.
 */
internal class UserProfilePopBackAction(private val controller: NavHostController) : () -> Unit {

    override operator fun invoke() {
        controller.popBackStack()
    }
}
