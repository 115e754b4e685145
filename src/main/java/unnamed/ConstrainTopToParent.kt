package unnamed

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constrains the top of an instance to the top of the parent
 */
object ConstrainTopToParent : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Only the top is linked; horizontal placement is left unconstrained.
            top.linkTo(parent.top)
        }
    }
}
