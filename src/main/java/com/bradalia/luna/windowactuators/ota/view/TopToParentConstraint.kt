/*
 * Anchors only the top edge of a constrained composable to its parent's top.
 */
package com.bradalia.luna.windowactuators.ota.view

import androidx.constraintlayout.compose.ConstrainScope

object TopToParentConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.top.linkTo(p1.parent.top)
    }
}
