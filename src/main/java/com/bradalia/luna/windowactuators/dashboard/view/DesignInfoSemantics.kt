/*
 * Semantics lambda that registers a ConstraintLayout Measurer as the design info provider on the
 * receiving element. This lets the layout's design information be read through that element's
 * semantics.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.setDesignInfoProvider

class DesignInfoSemantics(
    private val measurer: Measurer
) : (SemanticsPropertyReceiver) -> Unit {
    @Suppress("ObjectLiteralToLambda")
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.setDesignInfoProvider(measurer)
    }
}
