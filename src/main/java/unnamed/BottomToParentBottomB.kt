/*
 * Returns a constraint block linking only the bottom edge to the parent's bottom.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

fun BottomToParentBottomB(): ConstrainScope.() -> Unit = {
    bottom.linkTo(parent.bottom)
}
