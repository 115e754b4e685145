/*
 * Each invocation writes one debug line through its own file-private slf4j logger.
 */
package com.bradalia.luna.windowactuators.setup.view

private val logger = org.slf4j.LoggerFactory.getLogger("WASetupSingleChooseHubScreen")

object LogSingleBackHandlerAction : () -> Unit {
	override fun invoke() {
		logger.debug("back handler at WASetupSingleChooseHubScreen")
	}
}
