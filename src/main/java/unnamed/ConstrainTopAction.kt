/*
 * Pins only the reference's top edge to its parent's top edge.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainTopAction : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
    }
}
