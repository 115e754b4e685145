/*
 * Anchors a constrained composable's bottom edge to the bottom of its ConstraintLayout parent.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

object BottomConstraintBlock {
    fun linkBottomToParent(
        constrainScope: ConstrainScope
    ) {
        constrainScope.bottom.linkTo(constrainScope.parent.bottom)
    }

}
