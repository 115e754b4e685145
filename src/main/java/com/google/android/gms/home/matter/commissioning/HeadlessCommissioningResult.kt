package com.google.android.gms.home.matter.commissioning

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable
import com.google.android.gms.home.matter.common.DeviceDescriptor

import unnamed.ParcelWriter
import unnamed.HeadlessCommissioningResultCreator
import unnamed.UserUtils

/**
 * Result of a successfully commissioned device and the room it was added to.
 */
class HeadlessCommissioningResult(
  val commissionedDeviceDescriptor: DeviceDescriptor,
  val room: Room?,
  val deviceName: String,
  val deviceIds: List<String>
) : AbstractSafeParcelable() {

  override fun equals(obj: Any?): Boolean {
    if (this === obj) {
      return true
    }

    if (obj !is HeadlessCommissioningResult) {
      return false
    }

    return UserUtils.equal(commissionedDeviceDescriptor, obj.commissionedDeviceDescriptor) &&
      UserUtils.equal(room, obj.room) &&
      UserUtils.equal(deviceName, obj.deviceName) &&
      UserUtils.equal(deviceIds, obj.deviceIds)
  }

  override fun hashCode(): Int {
    return UserUtils.hashCode(commissionedDeviceDescriptor, room, deviceName, deviceIds)
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    val token = ParcelWriter.beginObjectHeader(dest)
    ParcelWriter.writeParcelable(dest, 1, commissionedDeviceDescriptor, flags, false)
    ParcelWriter.writeParcelable(dest, 2, room, flags, false)
    ParcelWriter.writeString(dest, 3, deviceName, false)
    ParcelWriter.writeStringList(dest, 4, deviceIds, false)
    ParcelWriter.finishObjectHeader(dest, token)
  }

  companion object {

    @JvmField val CREATOR: Parcelable.Creator<HeadlessCommissioningResult> = HeadlessCommissioningResultCreator()
  }
}
