/*
 * Supplies a constraint block that places an element exactly over one reference's bounds.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constrains all edges to a reference, with fillToConstraints for both width and height.
 */
class ConstrainToReferenceFillSize(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            bottom.linkTo(reference.bottom)
            start.linkTo(reference.start)
            end.linkTo(reference.end)
            top.linkTo(reference.top)
            // Both dimensions use fillToConstraints, so the element stretches across all four
            // links; with a wrapped size it would only be centered inside the reference.
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
