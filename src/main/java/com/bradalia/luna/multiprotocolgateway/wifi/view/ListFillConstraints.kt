package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constrainer that fills the remaining space between the top of the parent and a provided
 * reference that represents the constraint layout ID of a view.
 *
 * @param reference The reference that should be used for the bottom constraint
 */
class ListFillConstraints(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(contentScope: ConstrainScope) {
        with(contentScope) {
            top.linkTo(parent.top)
            bottom.linkTo(reference.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // fillToConstraints makes the height span from the parent's top to the reference's
            // top, so the list ends where the referenced view begins.
            height = Dimension.fillToConstraints
        }
    }
}
