package unnamed

import com.bradalia.luna.model.BatteryState
import com.bradalia.luna.model.BatteryInfo

/**
 * Whether the lock reports a battery level: every state but UNKNOWN (or none), CHECK_BATTERY
 * included, though only SUFFICIENT, LOW and CRITICALLY_LOW have a label.
 */
fun BatteryState?.hasBatteryLevel(): Boolean = this != null && this != BatteryState.UNKNOWN

/** The icon of the level (BatteryStateUtils.iconRes). */
fun BatteryInfo.batteryIconRes(): Int = BatteryStateUtils.iconRes(this)

/** The label of the level (BatteryStateUtils.labelRes); states without one get the unknown label. */
fun BatteryState?.stateLabelRes(): Int = BatteryStateUtils.labelRes(this ?: BatteryState.UNKNOWN, 2132021524)
