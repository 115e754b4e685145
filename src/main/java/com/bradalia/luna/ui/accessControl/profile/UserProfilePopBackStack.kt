/*
 * Turns a back-stack pop into a () -> Unit callback object for the user profile.
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.navigation.NavHostController

internal class UserProfilePopBackStack(private val controller: NavHostController) : () -> Unit {

    override operator fun invoke() {
        controller.popBackStack()
    }
}
