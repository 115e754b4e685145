/*
 * Centers a composable horizontally in its parent, with no vertical constraint; usable directly as
 * a constrainAs block.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

object CenterHorizontallyInParentConstraint : Function1<ConstrainScope, Unit> {
    fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
    }

    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }
}
