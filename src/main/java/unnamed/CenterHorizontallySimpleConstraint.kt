/*
 * Horizontal centering within the parent and nothing else, exposed as a function object for
 * constrainAs.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

object CenterHorizontallySimpleConstraint : Function1<ConstrainScope, Unit> {
    fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
    }

    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }
}
