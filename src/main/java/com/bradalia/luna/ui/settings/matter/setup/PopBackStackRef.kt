package com.bradalia.luna.ui.settings.matter.setup

import androidx.navigation.NavHostController

/**
 * Holds only the controller, so a back action can be passed as a () -> Unit.
 */
class PopBackStackRef(
    private val receiver: NavHostController
) : () -> Unit {

    // The Boolean result of popBackStack() is dropped
    fun invokePopBackStack() {
        receiver.popBackStack()
    }

    override fun invoke() {
        invokePopBackStack()
    }
}
