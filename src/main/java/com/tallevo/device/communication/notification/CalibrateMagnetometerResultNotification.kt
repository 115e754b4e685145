/*
 * Result event holding an optional error status plus x, y and z integers. All four fields are
 * compared in equals and folded into hashCode.
 */
package com.tallevo.device.communication.notification

import com.tallevo.device.communication.model.ErrorStatus
import unnamed.BaseEvent
import unnamed.ErrorProvider

class CalibrateMagnetometerResultNotification : BaseEvent(),
  ErrorProvider<ErrorStatus?> {
  /**
   * Each field is a val fixed at null or 0 in code, so any other value has to come from reflective
   * population.
   */
  override val error: ErrorStatus? = null
  private val x: Int = 0
  private val y: Int = 0
  private val z: Int = 0

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CalibrateMagnetometerResultNotification) return false
    if (error != other.error) return false
    if (x != other.x) return false
    if (y != other.y) return false
    return z == other.z
  }

  /**
   * Folds error, x, y and z in that order with multiplier 31, and a null error adds 0. For
   * example, error null, x 1, y 0, z 0 gives ((0*31+1)*31+0)*31+0 = 961.
   */
  override fun hashCode(): Int =
    (((error?.hashCode() ?: 0) * 31 + x.hashCode()) * 31 + y.hashCode()) * 31 + z.hashCode()

  override fun toString(): String =
    "CalibrateMagnetometerResultNotification(error=$error, x=$x, y=$y, z=$z)"
}
