/*
 * ConstraintLayout block that pins a child's bottom, start and end to its parent, shared through
 * one singleton instance.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.constraintlayout.compose.ConstrainScope
import kotlin.jvm.internal.Lambda

public class ConstrainEdgesToParent : Lambda<Unit>(1), (ConstrainScope) -> Unit {
  public override operator fun invoke(constrainAs: ConstrainScope): Unit =
      constrainEdgesToParent(constrainAs)

  public fun constrainEdgesToParent(constrainAs: ConstrainScope): Unit {
    // The top edge is not linked here, so the child rests on the parent's bottom.
    constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    constrainAs.start.linkTo(constrainAs.parent.start)
    constrainAs.end.linkTo(constrainAs.parent.end)
  }

  public companion object {
    @JvmField
    public val INSTANCE: ConstrainEdgesToParent = ConstrainEdgesToParent()
  }
}
