/*
 * Zero-argument action that hands the navigation controller, input state and dialog flag to
 * onNavigateBack.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import kotlin.jvm.internal.Lambda

public class OnNavigateBackAction public constructor(
  private val navController: NavController,
  private val input: MutableState<String>,
  private val dialogOpen: MutableState<Boolean>,
) : Lambda<Unit>(0), () -> Unit {
  /**
   * Unlike OnBackPressedAction, no focus manager or busy state is passed.
   */
  public override operator fun invoke(): Unit = onNavigateBack(navController, input, dialogOpen)
}
