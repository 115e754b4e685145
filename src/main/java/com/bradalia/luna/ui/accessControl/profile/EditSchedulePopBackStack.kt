/*
 * Turns a back-stack pop into a () -> Unit callback for leaving the schedule editor.
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.navigation.NavHostController

internal class EditSchedulePopBackStack(private val controller: NavHostController) : () -> Unit {

    override operator fun invoke() {
        controller.popBackStack()
    }
}
