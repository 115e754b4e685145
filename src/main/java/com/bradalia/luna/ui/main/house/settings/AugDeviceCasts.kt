package com.bradalia.luna.ui.main.house.settings

import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.doorbell.Doorbell

/** DeviceVH's view of a device as the class its deviceType names; a device of another class throws. */
internal val AugDevice.asLock: Lock get() = this as Lock

internal val AugDevice.asAlarmHub: AlarmHub get() = this as AlarmHub

internal val AugDevice.asDoorbell: Doorbell get() = this as Doorbell
