/*
 * Click handler that marks the screen busy, dismisses focus and passes the current location name
 * to the create callback.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import kotlin.jvm.internal.Lambda

public class CreateLocationClickAction public constructor(
  private val focusManager: FocusManager,
  private val onCreate: (String) -> Unit,
  private val busy: MutableState<Boolean>,
  private val input: MutableState<String>,
) : Lambda<Unit>(0), () -> Unit {
  public override operator fun invoke(): Unit {
    // Busy is set first, before the callback starts creation.
    setBusy(busy, true)
    focusManager.clearFocus()
    onCreate.invoke(getInput(input))
  }
}
