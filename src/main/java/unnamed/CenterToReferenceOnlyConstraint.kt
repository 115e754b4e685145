/*
 * Places the constrained composable at the center of the given reference on both axes; the
 * reference is fixed per instance and invoke forwards.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class CenterToReferenceOnlyConstraint(
    private val reference: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.centerTo(reference)
    }

    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }
}
