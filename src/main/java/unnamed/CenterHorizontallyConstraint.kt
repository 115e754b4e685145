/*
 * Centers the constrained composable horizontally within its parent, and invoke forwards so it
 * passes directly to constrainAs.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

object CenterHorizontallyConstraint : Function1<ConstrainScope, Unit> {
    fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
    }

    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }
}
