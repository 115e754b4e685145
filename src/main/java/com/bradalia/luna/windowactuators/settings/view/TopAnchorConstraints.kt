/*
 * Constraint block that stretches an element from the parent's top edge down to the top edge of
 * the given reference.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class TopAnchorConstraints(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        constrainToTop(scope)
    }

    private fun constrainToTop(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.bottom.linkTo(reference.top)
        // fillToConstraints makes the height span both links instead of wrapping the content.
        scope.height = Dimension.fillToConstraints
    }
}
