/*
 * Text-change handler that stores each new value in the input state and then has the view model
 * verify the location name.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState
import com.bradalia.luna.windowactuators.settings.viewmodel.WACreateCustomLocationViewModel
import kotlin.jvm.internal.Lambda

public class InputChangedHandler public constructor(
  private val viewModel: WACreateCustomLocationViewModel,
  private val input: MutableState<String>,
) : Lambda<Unit>(1), (String) -> Unit {
  public override operator fun invoke(it: String): Unit {
    setInput(input, it)
    // Runs on each change, after the write.
    viewModel.verifyLocationName(getInput(input))
  }
}
