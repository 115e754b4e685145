/*
 * Returns a constraint block that sets a view below referenceOne and spans it across the parent's
 * width. Its height fills the space down to the bottom anchor chosen below.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

fun ConstrainedBelowReferenceLayout(
    referenceOne: ConstrainedLayoutReference,
    condition1: Boolean,
    condition2: Boolean,
    condition3: Boolean,
    referenceTwo: ConstrainedLayoutReference,
): ConstrainScope.() -> Unit = {
    top.linkTo(referenceOne.bottom)
    start.linkTo(parent.start)
    end.linkTo(parent.end)

    if (condition1 || condition2 || condition3) {
        // If any one flag is true, the view ends at referenceTwo's top. If all three are false, it
        // reaches the parent's bottom.
        bottom.linkTo(referenceTwo.top)
    } else {
        bottom.linkTo(parent.bottom)
    }

    height = Dimension.fillToConstraints
}
