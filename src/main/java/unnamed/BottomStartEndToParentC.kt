/*
 * Returns a constraint block linking bottom, start and end to the parent's matching edges.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

fun BottomStartEndToParentC(): ConstrainScope.() -> Unit = {
    bottom.linkTo(parent.bottom)
    start.linkTo(parent.start)
    end.linkTo(parent.end)
}
