package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState
import unnamed.KotlinLambda

public class SetSwitchOffAction public constructor(
  private val switchOn: MutableState<Boolean>,
) : KotlinLambda<Unit>(0), () -> Unit {
  /**
   * Only ever turns the switch off; it never sets it to true.
   */
  public override operator fun invoke(): Unit = setSwitchOn(switchOn, false)
}
