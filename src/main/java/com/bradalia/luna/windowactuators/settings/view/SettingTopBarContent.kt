/*
 * Composable content that builds the top bar by passing two freshly built actions to
 * settingTopBarRestart: one forwards all five states to onBackPressed, the other only the
 * controller, input and dialog flag to onNavigateBack.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.navigation.NavController
import kotlin.jvm.internal.Lambda

/**
 * Top bar content wired to the back and navigate-back actions.
 */
public class SettingTopBarContent public constructor(
  private val focusManager: FocusManager,
  private val dialogOpen: MutableState<Boolean>,
  private val navController: NavController,
  private val input: MutableState<String>,
  private val busy: MutableState<Boolean>,
) : Lambda<Unit>(2), @Composable () -> Unit {
  @Composable
  public override operator fun invoke(): Unit {
    // New action objects are created on each recomposition.
    settingTopBarRestart(
        OnBackPressedAction(focusManager, dialogOpen,
        navController, input, busy),
    OnNavigateBackAction(navController, input, dialogOpen))
  }
}
