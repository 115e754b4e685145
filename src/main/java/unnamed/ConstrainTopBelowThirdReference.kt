/*
 * Supplies a constraint block that links only the top edge to a reference's bottom, leaving
 * horizontal placement and size unset.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Constrains top below a third reference.
 */
class ConstrainTopBelowThirdReference(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(reference.bottom)
        }
    }
}
