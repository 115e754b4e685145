/*
 * Centers the constrained composable horizontally and vertically on a reference fixed at
 * construction; invoke delegates, so an instance can serve as a constrainAs lambda.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class CenterToReferenceBasicConstraint(
    private val reference: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.centerTo(reference)
    }

    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }
}
