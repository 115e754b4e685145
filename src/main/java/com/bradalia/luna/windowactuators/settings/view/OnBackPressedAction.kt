/*
 * Zero-argument back action that forwards its focus manager, dialog flag, navigation controller,
 * input and busy states to onBackPressed.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.navigation.NavController
import kotlin.jvm.internal.Lambda

public class OnBackPressedAction public constructor(
  private val focusManager: FocusManager,
  private val dialogOpen: MutableState<Boolean>,
  private val navController: NavController,
  private val input: MutableState<String>,
  private val busy: MutableState<Boolean>,
) : Lambda<Unit>(0), () -> Unit {
  /**
   * Every call passes false as the last argument, whatever the states hold.
   */
  public override operator fun invoke(): Unit =
      onBackPressed(focusManager, dialogOpen, navController, input, busy, false)
}
