/*
 * Horizontal-centering constraint against the parent, shaped as a function so it can be handed
 * straight to constrainAs.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

object CenterHorizontallyDefaultConstraint : Function1<ConstrainScope, Unit> {
    fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
    }

    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }
}
