/*
 * Shows the network error dialog and turns its two buttons into delayed state changes on the given
 * coroutine scope. The primary button passes the quit dialog state and true to setQuitDialogOpen.
 * The action button hides the content and asks the view model to fetch connected hub devices
 * again.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.bradalia.bennu.R
import com.bradalia.luna.multiprotocolgateway.wifi.viewmodel.HubSettingViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import unnamed.CommonDialog

class ErrorDialogContent(
    private val coroutineScope: CoroutineScope,
    private val quitDialogOpen: MutableState<Boolean>,
    private val viewModel: HubSettingViewModel,
    private val contentVisible: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // The title, message and button text come from string resources, so they follow the device
        // locale.
        CommonDialog(title = stringResource(R.string.dialog_title_error),
            description = stringResource(R.string.hub_settings_network_error),
            showIcon = true,
            isFullContent = false, centerConfirmText = false,
            isLandscapeStyle = false,
            actionText = stringResource(R.string.try_again),
            primaryClick = {
                coroutineScope.launch {
                    // Each click launches a coroutine that waits 400 milliseconds, so the click
                    // handler returns at once and the state change lands later.
                    delay(400)
                    setQuitDialogOpen(quitDialogOpen, true)
                }
            },
            actionClick = {
                // Retry: hide the error first, then reload the devices
                coroutineScope.launch {
                    delay(400)
                    setContentVisible(contentVisible, false)
                    viewModel.getHubConnectedDevices()
                }
            })
    }
}
