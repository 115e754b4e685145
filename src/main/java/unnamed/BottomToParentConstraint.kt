/*
 * Supplies a constrain block that pins a composable's bottom edge to the parent's bottom, inset by
 * the given offset.
 */
package unnamed

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope

internal class BottomToParentConstraint(
    private val offset: Dp
) {
    fun linkBottomToParent(
        constrainAs: ConstrainScope
    ) {
        constrainAs.bottom.linkTo(
            constrainAs.parent.bottom,
            margin = offset
        )
    }
}
