/*
 * Pins a layout reference's bottom, start and end edges to its parent; the top stays free, so it
 * sits at the bottom.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainFillAction : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.bottom.linkTo(scope.parent.bottom)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
    }
}
