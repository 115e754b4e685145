package com.bradalia.luna.windowactuators.ota.view

/**
 * Back presses only log here and trigger no navigation.
 */
internal object BackHandlerAction : () -> Unit {

    override fun invoke() {
        logger.debug("back handler at WaOtaUpdatingScreen")
    }
}
