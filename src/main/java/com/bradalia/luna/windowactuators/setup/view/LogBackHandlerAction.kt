/*
 * Writes one debug line to a file-private slf4j logger whenever invoked.
 */
package com.bradalia.luna.windowactuators.setup.view

private val logger = org.slf4j.LoggerFactory.getLogger("WASetupChooseHubScreen")

object LogBackHandlerAction : () -> Unit {
	override fun invoke() {
		logger.debug("back handler at WASetupChooseHubScreen")
	}
}
