/*
 * Links all four edges of a constrained composable to its parent, so with default bias it sits
 * centered both horizontally and vertically.
 */
package com.bradalia.luna.windowactuators.ota.view

import androidx.constraintlayout.compose.ConstrainScope

object EdgesToParentConstraint : Function1<ConstrainScope, Unit> {

    override fun invoke(p1: ConstrainScope) {
        p1.top.linkTo(p1.parent.top)
        p1.bottom.linkTo(p1.parent.bottom)
        p1.start.linkTo(p1.parent.start)
        p1.end.linkTo(p1.parent.end)
    }
}
