/*
 * Links a constraint-layout child's top edge to its parent's top, offset by the given margin.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope

internal class TopConstraint(
    private val margin: Dp
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top, margin)
    }
}
