/*
 * Publishes the given ConstraintLayout Measurer as the semantics node's design-info provider when
 * run as a one-argument semantics block on a SemanticsPropertyReceiver.
 */
package com.bradalia.luna.ui.common.universal.setup.entryCode

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

import kotlin.jvm.internal.Lambda

class DesignInfoSemantics(
    private val measurer: Measurer
) : Lambda<Unit>(1), Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = this.measurer
    }
}
