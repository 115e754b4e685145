/*
 * Supplies a factory for fresh step state, so each caller gets its own MutableState starting at
 * SETUP_DEVICE_FOUND.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.bradalia.luna.windowactuators.model.setup.HubSetupStep

internal val WindowActuatorHubSetupInitialStepState: () -> MutableState<HubSetupStep> = {
    mutableStateOf(HubSetupStep.SETUP_DEVICE_FOUND)
}
