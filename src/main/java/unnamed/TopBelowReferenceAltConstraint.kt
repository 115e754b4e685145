/*
 * Centers the constrained composable horizontally in its parent and pins its top to the bottom of
 * migratedDevicesRef with zero margin, placing it directly below.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TopBelowReferenceAltConstraint(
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
