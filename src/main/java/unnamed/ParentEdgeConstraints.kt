/*
 * Reusable constraint block that pins a composable's bottom, start and end edges to its parent and
 * leaves the top unconstrained.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

object ParentEdgeConstraints : (ConstrainScope) -> Unit {
    override fun invoke(targetAnchor: ConstrainScope) {
        targetAnchor.bottom.linkTo(targetAnchor.parent.bottom)
        targetAnchor.start.linkTo(targetAnchor.parent.start)
        targetAnchor.end.linkTo(targetAnchor.parent.end)
    }
}
