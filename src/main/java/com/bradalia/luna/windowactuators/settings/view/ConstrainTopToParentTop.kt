/*
 * ConstraintLayout block that links only a child's top edge to its parent's top, exposed as one
 * shared instance.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.constraintlayout.compose.ConstrainScope
import kotlin.jvm.internal.Lambda

public class ConstrainTopToParentTop : Lambda<Unit>(1), (ConstrainScope) -> Unit {
  public override operator fun invoke(constrainAs: ConstrainScope): Unit =
      constrainTopToParentTop(constrainAs)

  public fun constrainTopToParentTop(constrainAs: ConstrainScope): Unit {
    // Start and end are not linked by this block.
    constrainAs.top.linkTo(constrainAs.parent.top)
  }

  public companion object {
    @JvmField
    public val INSTANCE: ConstrainTopToParentTop = ConstrainTopToParentTop()
  }
}
