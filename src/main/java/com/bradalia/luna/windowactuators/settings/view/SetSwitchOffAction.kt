/*
 * Zero-argument action that writes false to the given switch state through setSwitchOn, whatever
 * it held before.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

public class SetSwitchOffAction public constructor(
  private val switchOn: MutableState<Boolean>,
) : Lambda<Unit>(0), () -> Unit {
  public override operator fun invoke(): Unit = setSwitchOn(switchOn, false)
}
