/*
 * On dispose, passes the state's value as read at that moment to model.selectDevice, so the last
 * selection reaches the view model.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.bradalia.luna.multiprotocolgateway.wifi.viewmodel.HubSettingViewModel

internal class SelectDeviceOnDispose(
    private val model: HubSettingViewModel,
    private val state: MutableState<String>
) : DisposableEffectResult {
    override fun dispose() {
        model.selectDevice(state.value)
    }
}
