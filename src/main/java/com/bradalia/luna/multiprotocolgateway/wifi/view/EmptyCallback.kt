package com.bradalia.luna.multiprotocolgateway.wifi.view

/**
 * Empty callback lambda.
 */
object EmptyCallback : () -> Unit {
    /**
     * Does nothing; for callers that must pass a callback but need no action.
     */
    override fun invoke() {}
}
