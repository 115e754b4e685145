/*
 * This is a Room entity keyed by the pair of universalDeviceId and deviceId, so only that pair
 * must be unique.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.Entity

@Entity(primaryKeys = ["universalDeviceId", "deviceId"])
@StabilityInferred(parameters = 0)
data class DeviceKey
constructor(
  val universalDeviceId: String,
  val deviceId: String,
  )
