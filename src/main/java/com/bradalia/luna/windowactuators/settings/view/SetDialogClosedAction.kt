/*
 * Zero-argument action that writes false to the given boolean state through setToggleOn, whatever
 * it held before.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

public class SetDialogClosedAction public constructor(
  private val toggleOn: MutableState<Boolean>,
) : Lambda<Unit>(0), () -> Unit {
  public override operator fun invoke(): Unit = setToggleOn(toggleOn, false)
}
