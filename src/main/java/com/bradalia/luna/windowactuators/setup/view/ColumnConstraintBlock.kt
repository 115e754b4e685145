package com.bradalia.luna.windowactuators.setup.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Stretches the constrained element from the parent's top down to the top of [reference].
 */
class ColumnConstraintBlock(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        // Ending at the reference's top keeps this element from running over the reference.
        scope.bottom.linkTo(reference.top)
        // Fills the space between parent top and reference top; the height follows those two
        // links.
        scope.height = Dimension.fillToConstraints
    }
}
