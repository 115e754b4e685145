/*
 * Holds one battery snapshot in which every field may be null, with equality, hashing and a
 * readable string built from the same five fields. Equal instances therefore always hash alike.
 */
package unnamed

import org.joda.time.DateTime

class BatteryInfo(
  val level: Double?,
  val warningState: String?,
  val infoUpdated: DateTime?,
  val lastChanged: DateTime?,
  val latestVoltage: Int?,
) {
  /**
   * Two instances are equal only when all five fields match; a null field matches only another
   * null.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BatteryInfo) return false

    if (level != other.level) return false
    if (warningState != other.warningState) return false
    if (infoUpdated != other.infoUpdated) return false
    if (lastChanged != other.lastChanged) return false
    if (latestVoltage != other.latestVoltage) return false

    return true
  }

  /**
   * Folds the fields in declaration order with the 31 multiplier, and each null field adds 0.
   */
  override fun hashCode(): Int {
    var result = level?.hashCode() ?: 0
    result = 31 * result + (warningState?.hashCode() ?: 0)
    result = 31 * result + (infoUpdated?.hashCode() ?: 0)
    result = 31 * result + (lastChanged?.hashCode() ?: 0)
    result = 31 * result + (latestVoltage?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "BatteryInfo(level=$level, warningState=$warningState, infoUpdated=$infoUpdated, lastChanged=$lastChanged, latestVoltage=$latestVoltage)"
  }
}
