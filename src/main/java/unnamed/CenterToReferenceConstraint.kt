/*
 * Centers the constrained composable on both axes over the reference passed to the constructor,
 * and works as a constrainAs block through invoke.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class CenterToReferenceConstraint(
    private val reference: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.centerTo(reference)
    }

    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }
}
