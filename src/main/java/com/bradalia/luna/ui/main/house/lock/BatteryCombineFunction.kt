package com.bradalia.luna.ui.main.house.lock

import com.bradalia.luna.model.BatteryInfo

// Combines the battery info with the two battery flags into one value.
class BatteryCombineFunction : suspend (BatteryInfo, Boolean, Boolean) -> Triple<BatteryInfo, Boolean, Boolean> {
    override suspend fun invoke(
        batteryInfo: BatteryInfo,
        charging: Boolean,
        connected: Boolean
    ): Triple<BatteryInfo, Boolean, Boolean> {
        // The flags are stored in argument order, so callers and readers must agree on which flag
        // comes first.
        return Triple(batteryInfo, charging, connected)
    }
}
