/*
 * Sends to the given collector every battery info value that the view model's battery manager
 * supplies for the model's lock id, and returns only when that flow completes.
 */
package com.bradalia.luna.ui.main.house.lock

import com.bradalia.luna.model.BatteryInfo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class FlatMapLatestBatteryFunction(
    private val model: LockViewModel
) {
    suspend operator fun invoke(flow: FlowCollector<BatteryInfo?>, value: Boolean) {
        val battery = model.batteryStateManager
        val lockId = model.lockId
        flow.emitAll(battery.batteryInfoFlow(lockId))
    }
}
