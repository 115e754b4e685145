/*
 * Runs when the hub setup guide screen leaves composition: it logs, resets the page's step and
 * tells the view model the screen has gone.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import com.bradalia.luna.windowactuators.model.setup.HubSetupStep
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupHubViewModel

class LeaveCompositionEffect(
	private val model: WindowActuatorSetupHubViewModel,
	private val state: MutableState<HubSetupStep>
) : DisposableEffectResult {
	override fun dispose() {
		logger().info("WindowActuatorHubSetupGuideScreen leave composition")
		// The step is reset before onLeaveScreen runs.
		state.value = HubSetupStep.SETUP_DEVICE_FOUND
		model.onLeaveScreen()
	}
}
