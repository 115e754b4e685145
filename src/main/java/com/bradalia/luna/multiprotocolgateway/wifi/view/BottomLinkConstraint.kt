package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constrainer that links the bottom of another view to the bottom of the parent.
 *
 * @param margin Margin between the view and the bottom of the parent
 */
class BottomLinkConstraint(
    private val margin: Dp
) : (ConstrainScope) -> Unit {
    override fun invoke(bottomButtonScope: ConstrainScope) {
        with(bottomButtonScope) {
            // Only the bottom edge is constrained here, with no horizontal or top link.
            bottom.linkTo(parent.bottom, margin = margin)
        }
    }
}
