/*
 * Places the constrained composable directly under migratedDevicesRef, with its top linked to that
 * reference's bottom, and centers it horizontally in the parent.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TopBelowReferenceCenteredConstraint(
    private val migratedDevicesRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
        constrainAs.top.linkTo(migratedDevicesRef.bottom)
    }

    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }
}
