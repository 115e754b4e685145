package com.bradalia.luna.windowactuators.settings.view

import androidx.navigation.NavController

internal class PopBackStackAction(private val navController: NavController) : Function0<Unit> {
    override fun invoke() {
        // The Boolean from popBackStack is ignored; with an empty stack nothing happens.
        navController.popBackStack()
    }
}
