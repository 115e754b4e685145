package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Constrains the top of an instance to be below the bottom of a reference.
 */
class ConstrainTopBelowReference(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Only the top is linked; horizontal placement has no constraint here.
            top.linkTo(reference.bottom)
        }
    }
}
