/*
 * Supplies a ConstraintLayout constraint block that pins the constrained element's bottom edge to
 * its parent's bottom edge.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.constraintlayout.compose.ConstrainScope

internal object BottomAnchorConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        constrainToBottom(scope)
    }

    private fun constrainToBottom(scope: ConstrainScope) {
        scope.bottom.linkTo(scope.parent.bottom)
    }
}
