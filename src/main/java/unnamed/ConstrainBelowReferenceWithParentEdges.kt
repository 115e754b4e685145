package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Constrains top below a reference, and links start/end to parent.
 */
class ConstrainBelowReferenceWithParentEdges(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(reference.bottom)
            // Linking both start and end to the parent centers the element horizontally at its own
            // width.
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
