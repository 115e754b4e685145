package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.DisposableEffectResult
import com.bradalia.luna.windowactuators.settings.viewmodel.WACreateCustomLocationViewModel

/**
 * Logs that the screen left composition and resets the view model state.
 */
public class LeaveCompositionEffectB public constructor(
  private val model: WACreateCustomLocationViewModel,
) : DisposableEffectResult {
  /**
   * Called once when the effect leaves composition or its keys change; logging happens before the
   * reset.
   */
  public override fun dispose() {
    getLogger10().info("WACreateCustomLocationScreen leave composition")
    // Reset here so state from this visit does not carry into the next one.
    model.resetState()
  }
}
