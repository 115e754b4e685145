/*
 * Stretches a composable from its parent's top down to the top of a given reference.
 * fillToConstraints makes the height span exactly that gap instead of wrapping the content.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class TopConstraintBlock(
    private val reference: ConstrainedLayoutReference
) {
    fun linkTopAndBottom(
        constrainScope: ConstrainScope
    ) {
        constrainScope.top.linkTo(constrainScope.parent.top)
        constrainScope.bottom.linkTo(reference.top)
        constrainScope.height = Dimension.fillToConstraints
    }

}
