/*
 * Pins a constraint-layout child's bottom edge to its parent's bottom edge, with no margin.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.constraintlayout.compose.ConstrainScope

internal object BottomConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
