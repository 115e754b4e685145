/*
 * Links the constrained composable's horizontal position to the center of its parent; invoke
 * simply calls applyConstraints.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

object CenterHorizontallyEdgeConstraint : Function1<ConstrainScope, Unit> {
    fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
    }

    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }
}
