/*
 * Focus listener that copies a field's focused flag into the given boolean state via
 * setDialogOpen.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import kotlin.jvm.internal.Lambda

public class FocusChangedHandler public constructor(
  private val isFocusedState: MutableState<Boolean>,
) : Lambda<Unit>(1), (FocusState) -> Unit {
  /**
   * Focus gained stores true, focus lost stores false.
   */
  public override operator fun invoke(it: FocusState): Unit =
      setDialogOpen(isFocusedState, it.isFocused)
}
