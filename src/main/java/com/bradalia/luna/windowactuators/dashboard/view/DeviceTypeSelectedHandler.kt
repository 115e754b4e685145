/*
 * Adapts a callback that takes a device type and an index into one call to the fragment's shared
 * device-selection handler. The view model, the system and house ids and the mutable name and
 * selecting states are captured at construction and passed along unchanged.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.compose.runtime.MutableState
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.windowactuators.dashboard.viewmodel.WindowActuatorDashboardViewModel
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorDashBoardListData

class DeviceTypeSelectedHandler(
    private val listData: MutableState<WindowActuatorDashBoardListData>,
    private val fragment: WindowActuatorFragment,
    private val viewModel: WindowActuatorDashboardViewModel,
    private val systemId: String,
    private val houseId: String,
    private val deviceName: MutableState<String>,
    private val isDeviceSelecting: MutableState<Boolean>
) : Function2<AugDeviceType, Int, Unit> {
    fun onDeviceTypeSelected(type: AugDeviceType, i: Int) {
        // The list is passed through getDeviceListValue inside each call, so it is fetched when a
        // selection happens rather than when the handler is built.
        WindowActuatorFragment.handleDeviceSelectionEvent(
            this.fragment,
            this.viewModel,
            this.systemId,
            this.houseId,
            this.deviceName,
            this.isDeviceSelecting,
            type,
            i,
            WindowActuatorFragment.getDeviceListValue(this.listData)
        )
    }

    override fun invoke(type: AugDeviceType, i: Int): Unit {
        onDeviceTypeSelected(type, i)
    }
}
