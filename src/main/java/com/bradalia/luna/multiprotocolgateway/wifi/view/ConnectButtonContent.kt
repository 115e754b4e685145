package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember

/**
 * Top bar content whose action invokes the provided callback lambda.
 *
 * @param onClick Callback lambda to invoke when clicking the button
 */
class ConnectButtonContent(
    private val onClick: () -> Unit
) : (Composer, Int) -> Unit {
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // Keying remember on onClick rebuilds the action only when the callback changes and keeps
        // the same instance across recompositions.
        renderSettingTopBar(remember(onClick) { InvokeCallbackAction(onClick) })
    }
}
