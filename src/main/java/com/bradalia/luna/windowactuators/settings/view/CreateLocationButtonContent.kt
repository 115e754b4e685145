/*
 * Composable content for the create-location button; a click is handed to
 * CreateLocationClickAction with the same focus manager, callback, busy flag and input state.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.stringResource
import com.bradalia.bennu.R
import kotlin.jvm.internal.Lambda
import unnamed.StringUtils
import unnamed.WAButton

public class CreateLocationButtonContent public constructor(
  private val input: MutableState<String>,
  private val focusManager: FocusManager,
  private val onCreate: (String) -> Unit,
  private val busy: MutableState<Boolean>,
) : Lambda<Unit>(2), @Composable () -> Unit {
  /**
   * Reading the input state here ties recomposition to text changes, so enabled is rechecked as
   * the user types.
   */
  @Composable
  public override operator fun invoke(): Unit {
    // Enabled only once a non-blank location name has been entered
    WAButton(
        text = stringResource(R.string.universal_setup_create_custom_location_create_location),
        enabled = !StringUtils.isBlank(getInput(input)),
        onClick = CreateLocationClickAction(focusManager, onCreate, busy, input))
  }
}
