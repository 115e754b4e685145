/*
 * Sets horizontal centering in the parent and attaches the top edge to the reference's bottom
 * edge, stacking the composable right beneath it.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TopBelowReferenceLastConstraint(
    private val reference: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
        constrainAs.top.linkTo(anchor = reference.bottom)
    }

    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }
}
