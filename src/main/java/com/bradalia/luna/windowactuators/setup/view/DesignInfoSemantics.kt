/*
 * A callable that assigns the given Measurer as a semantics receiver's designInfoProvider, so it
 * can be passed where a semantics lambda is expected.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class DesignInfoSemantics(
    private val measurer: Measurer
) : (SemanticsPropertyReceiver) -> Unit {
    override operator fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = measurer
    }
}
