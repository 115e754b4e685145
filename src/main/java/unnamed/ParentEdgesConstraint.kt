package unnamed

import androidx.constraintlayout.compose.ConstrainScope

/**
 * A constraint scope block that links the top, start, and end edges to the parent container.
 */
object ParentEdgesConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Bottom stays unlinked, so the element keeps its content height from the parent's
            // top.
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
