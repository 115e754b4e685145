package com.bradalia.luna.windowactuators.setup.view

/**
 * Only writes a debug log line; it has no other effect.
 */
object LogBackHandlerAction : () -> Unit {
	override fun invoke() {
		logger.debug("back handler at WASetupChooseHubScreen")
	}
}
