package unnamed

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constrains the bottom of an instance to the bottom of the parent
 */
object ConstrainBottomToParent : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Pins the element to the parent's bottom at its own height.
            bottom.linkTo(parent.bottom)
        }
    }
}
