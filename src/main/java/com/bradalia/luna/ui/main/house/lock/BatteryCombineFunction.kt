package com.bradalia.luna.ui.main.house.lock

import com.bradalia.luna.model.BatteryInfo
import unnamed.LabeledVolume

// Combines the battery info with the two battery flags into one value.
class BatteryCombineFunction : suspend (BatteryInfo, Boolean, Boolean) -> LabeledVolume<BatteryInfo, Boolean, Boolean> {
    override suspend fun invoke(
        batteryInfo: BatteryInfo,
        charging: Boolean,
        connected: Boolean
    ): LabeledVolume<BatteryInfo, Boolean, Boolean> {
        // The flags are stored in argument order, so callers and readers must agree on which flag
        // comes first.
        return LabeledVolume(batteryInfo, charging, connected)
    }
}
