package com.google.android.gms.home.matter.commissioning

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable

import unnamed.ParcelWriter
import unnamed.HeadlessCommissioningRequestCreator
import unnamed.UserUtils

/**
 * Request for headless commissioning of a device.
 */
class HeadlessCommissioningRequest(
  val structureId: String,
  val roomId: String?,
  val roomName: String?,
  val deviceName: String,
  val commissioningRequestMetadata: CommissioningRequestMetadata
) : AbstractSafeParcelable() {

  override fun equals(obj: Any?): Boolean {
    if (this === obj) {
      return true
    }

    if (obj !is HeadlessCommissioningRequest) {
      return false
    }

    return UserUtils.equal(structureId, obj.structureId) &&
      UserUtils.equal(roomId, obj.roomId) &&
      UserUtils.equal(roomName, obj.roomName) &&
      UserUtils.equal(deviceName, obj.deviceName) &&
      UserUtils.equal(commissioningRequestMetadata, obj.commissioningRequestMetadata)
  }

  override fun hashCode(): Int {
    return UserUtils.hashCode(structureId, roomId, roomName, deviceName, commissioningRequestMetadata)
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    val token = ParcelWriter.beginObjectHeader(dest)
    ParcelWriter.writeString(dest, 1, structureId, false)
    ParcelWriter.writeString(dest, 2, roomId, false)
    ParcelWriter.writeString(dest, 3, roomName, false)
    ParcelWriter.writeString(dest, 4, deviceName, false)
    ParcelWriter.writeParcelable(dest, 5, commissioningRequestMetadata, flags, false)
    ParcelWriter.finishObjectHeader(dest, token)
  }

  companion object {

    @JvmField val CREATOR: Parcelable.Creator<HeadlessCommissioningRequest> = HeadlessCommissioningRequestCreator()
  }
}
