package com.bradalia.luna.windowactuators.setup.view

/**
 * Only writes a debug log line; it has no other effect.
 */
object LogSingleBackHandlerAction : () -> Unit {
	override fun invoke() {
		logger.debug("back handler at WASetupSingleChooseHubScreen")
	}
}
