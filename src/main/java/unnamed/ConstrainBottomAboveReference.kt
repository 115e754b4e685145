package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Constrains the bottom of an instance to be above the top of a reference.
 */
class ConstrainBottomAboveReference(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // No margin is passed, so the element's bottom touches the reference's top edge.
            bottom.linkTo(reference.top)
        }
    }
}
