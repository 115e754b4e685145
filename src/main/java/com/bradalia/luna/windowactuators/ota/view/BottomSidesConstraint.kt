/*
 * Pins a constrained composable to its parent's bottom edge and both horizontal sides, leaving its
 * top free.
 */
package com.bradalia.luna.windowactuators.ota.view

import androidx.constraintlayout.compose.ConstrainScope

object BottomSidesConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.bottom.linkTo(p1.parent.bottom)
        p1.start.linkTo(p1.parent.start)
        p1.end.linkTo(p1.parent.end)
    }
}
