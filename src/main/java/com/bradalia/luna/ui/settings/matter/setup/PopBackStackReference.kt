package com.bradalia.luna.ui.settings.matter.setup

import androidx.navigation.NavHostController
import unnamed.FunctionReferenceAdapter2

/**
 * Callback that pops the back stack of the receiver, which must be a NavHostController;
 * popBackStack's Boolean result is dropped.
 */
internal class PopBackStackReference(receiver: Any?) :
    FunctionReferenceAdapter2(
        0,
        receiver,
        NavHostController::class.java,
        "popBackStack",
        "popBackStack()Z",
        8,
    ),
    () -> Unit {
    override fun invoke() {
        (receiver as NavHostController).popBackStack()
    }
}
