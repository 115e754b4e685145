/*
 * Clears the location name input, then has the view model check the name again.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState
import com.bradalia.luna.windowactuators.settings.viewmodel.WACreateCustomLocationViewModel
import kotlin.jvm.internal.Lambda

public class ClearInputAction public constructor(
  private val viewModel: WACreateCustomLocationViewModel,
  private val input: MutableState<String>,
) : Lambda<Unit>(0), () -> Unit {
  public override operator fun invoke(): Unit {
    setInput(input, "")
    // Validates the value read back after the write, so the check sees the cleared text.
    viewModel.verifyLocationName(getInput(input))
  }
}
