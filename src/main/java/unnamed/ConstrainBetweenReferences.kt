package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constrains an instance between two references: below topRef, above bottomRef,
 * with parent edges for start/end, and fillToConstraints for height.
 */
class ConstrainBetweenReferences(
    private val topReference: ConstrainedLayoutReference,
    private val bottomReference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(topReference.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(bottomReference.top)
            // fillToConstraints stretches the height from topReference's bottom to
            // bottomReference's top; without the bottom link there would be no span to fill.
            height = Dimension.fillToConstraints
        }
    }
}
