/*
 * Constrain block for ConstraintLayout that pins all four edges of a child to its parent and
 * stretches the child's height to fill.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object FillParentConstraints : Function1<ConstrainScope, Unit> {
    override operator fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(
            anchor = constrainScope.parent.top
        )
        constrainScope.bottom.linkTo(
            anchor = constrainScope.parent.bottom
        )
        constrainScope.start.linkTo(
            anchor = constrainScope.parent.start
        )
        constrainScope.end.linkTo(
            anchor = constrainScope.parent.end
        )
        // fillToConstraints sizes the height to the span between the linked top and bottom. Width
        // is not set here.
        constrainScope.height = Dimension.fillToConstraints
    }
}
