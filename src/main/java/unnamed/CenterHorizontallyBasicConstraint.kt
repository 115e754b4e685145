/*
 * Centers the constrained composable horizontally in its parent; invoke delegates, so the object
 * works as a constrainAs lambda.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

object CenterHorizontallyBasicConstraint : Function1<ConstrainScope, Unit> {
    fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
    }

    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }
}
