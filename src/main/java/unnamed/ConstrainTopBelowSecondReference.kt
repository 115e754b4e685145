package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Constrains top of an instance to be below a second reference's bottom.
 */
class ConstrainTopBelowSecondReference(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Same link as ConstrainTopBelowReference; the bottom stays free, so height is
            // content-sized.
            top.linkTo(reference.bottom)
        }
    }
}
