package com.bradalia.luna.multiprotocolgateway.wifi.view

/**
 * Action that simply invokes a provided callback lambda.
 *
 * @param onClick Callback lambda to invoke when clicking the button
 */
class InvokeCallbackAction(
    private val onClick: () -> Unit
) : () -> Unit {
    /**
     * Forwards to onClick once per invoke, with nothing added.
     */
    override fun invoke() {
        onClick()
    }
}
