/*
 * Callable that starts a coroutine in the given scope on each call. The coroutine waits 400 ms,
 * clears the held error state to null, and only then asks the view model for its unconnected
 * device list.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.runtime.MutableState
import com.bradalia.luna.multiprotocolgateway.wifi.viewmodel.HubSettingViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ErrorType

class LaunchClearAndRefreshModel(
    private val scope: CoroutineScope,
    private val model: HubSettingViewModel,
    private val state: MutableState<ErrorType?>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            delay(400)
            state.value = null
            model.getUnconnectedDeviceList()
        }
    }
}
