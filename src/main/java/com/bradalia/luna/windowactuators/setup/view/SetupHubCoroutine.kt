/*
 * Suspending entry point that starts hub setup through the view model's onSetupStarted.
 */
package com.bradalia.luna.windowactuators.setup.view

import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupHubViewModel

suspend fun SetupHubCoroutine(model: WindowActuatorSetupHubViewModel) {
	model.onSetupStarted()
}
