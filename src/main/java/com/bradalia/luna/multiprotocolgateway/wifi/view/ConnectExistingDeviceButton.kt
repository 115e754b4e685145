package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import com.bradalia.bennu.R
import unnamed.ActionButtons

/**
 * Bottom content that displays a button to connect an existing device.
 *
 * @param onClick Callback lambda to invoke when clicking the button
 */
class ConnectExistingDeviceButton(
    private val onClick: () -> Unit
) : (Composer, Int) -> Unit {
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // The label comes from string resources, so it follows the app locale, and a click calls
        // onClick directly.
        ActionButtons.actionButton(
            text = stringResource(id = R.string.hub_settings_connect_existing_device),
            onClick = onClick
        )
    }
}
