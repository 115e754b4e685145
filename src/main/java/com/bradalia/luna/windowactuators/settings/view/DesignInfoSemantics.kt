package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.setDesignInfoProvider
import kotlin.jvm.internal.Lambda

/**
 * Exposes the constraint layout measurer as design info in the semantics tree.
 */
public class DesignInfoSemantics public constructor(
  private val measurer: Measurer,
) : Lambda<Unit>(1), (SemanticsPropertyReceiver) -> Unit {
  /**
   * Attaches the measurer to the semantics tree so layout tooling can query constraint details for
   * this layout.
   */
  public override operator fun invoke(semantics: SemanticsPropertyReceiver): Unit =
      semantics.setDesignInfoProvider(measurer)
}
