/*
 * Gives the OTA updating screen a back-press callback that only logs a debug message, so pressing
 * back there does nothing else.
 */
package com.bradalia.luna.windowactuators.ota.view

private val logger = org.slf4j.LoggerFactory.getLogger("WaOtaUpdatingScreen")

internal object BackHandlerAction : () -> Unit {

    override fun invoke() {
        logger.debug("back handler at WaOtaUpdatingScreen")
    }
}
