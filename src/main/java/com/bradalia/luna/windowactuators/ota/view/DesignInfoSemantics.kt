/*
 * Sets the given ConstraintLayout Measurer as the designInfoProvider of a semantics receiver,
 * exposing it through the semantics tree; the file-wide suppression lets the code reach those
 * library members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bradalia.luna.windowactuators.ota.view

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class DesignInfoSemantics(
    val measurer: Measurer
) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(p1: SemanticsPropertyReceiver) {
        p1.designInfoProvider = measurer
    }

}
