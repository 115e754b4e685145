/*
 * Centers the constrained composable horizontally in the parent; as a Function1 it can be passed
 * wherever constrainAs expects a lambda.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

object CenterHorizontallyPlainConstraint : Function1<ConstrainScope, Unit> {
    fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
    }

    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }
}
