/*
 * Supplies a constraint block that aligns an element's bottom, start and end with the edges of one
 * reference.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constrains bottom and width to a reference.
 */
class ConstrainBottomToReferenceFillWidth(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            bottom.linkTo(reference.bottom)
            start.linkTo(reference.start)
            end.linkTo(reference.end)
            // Stretches the width to span exactly from the reference's start to its end, rather
            // than centering wrapped content between them.
            width = Dimension.fillToConstraints
        }
    }
}
