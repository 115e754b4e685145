package com.tallevo.device.communication.notification

import com.google.gson.annotations.SerializedName
import unnamed.BaseEvent

internal class ExtModuleSerialNumberNotification : BaseEvent() {
  /**
   * serialType carries no SerializedName key, unlike serialNumber, yet both take part in equals and hashCode.
   * serialNumber is lateinit, so these throw until it is set.
   */
  private var serialType: Int = 0

  @SerializedName("serial")
  private lateinit var serialNumber: String

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ExtModuleSerialNumberNotification) return false
    if (serialType != other.serialType) return false
    if (serialNumber != other.serialNumber) return false
    return true
  }

  override fun hashCode(): Int = serialType.hashCode() * 31 + serialNumber.hashCode()

  override fun toString(): String =
    "ExtModuleSerialNumberNotification(serialType=$serialType, serialNumber=$serialNumber)"
}
