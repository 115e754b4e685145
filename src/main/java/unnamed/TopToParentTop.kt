/*
 * Returns a constraint block linking only the top edge to the parent's top.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

fun TopToParentTop(): ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
}
