/*
 * Applies only horizontal centering to the parent, leaving vertical placement unset; invoke
 * delegates to applyConstraints.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

object CenterHorizontallyOnlyConstraint : Function1<ConstrainScope, Unit> {
    fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
    }

    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }
}
