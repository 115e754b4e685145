/*
 * Carries the inputs for a headless commissioning request across processes as a SafeParcelable: a
 * structure id, an optional room id and room name, a device name and a metadata object. equals and
 * hashCode both cover all five fields. writeToParcel writes them under ids 1 to 5 for the static
 * CREATOR to read back.
 */
package com.google.android.gms.home.matter.commissioning

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import unnamed.HeadlessCommissioningRequestCreator
import com.google.android.gms.common.internal.Objects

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

  /**
   * Checks identity first as a shortcut, then compares each field with null-safe Objects.equal, so
   * two requests that both have a null roomId still match.
   */
  override fun equals(obj: Any?): Boolean {
    if (this === obj) {
      return true
    }

    if (obj !is HeadlessCommissioningRequest) {
      return false
    }

    return Objects.equal(structureId, obj.structureId) &&
      Objects.equal(roomId, obj.roomId) &&
      Objects.equal(roomName, obj.roomName) &&
      Objects.equal(deviceName, obj.deviceName) &&
      Objects.equal(commissioningRequestMetadata, obj.commissioningRequestMetadata)
  }

  /**
   * Hashes the same five fields that equals compares, so equal requests always get equal hashes;
   * change both methods together.
   */
  override fun hashCode(): Int {
    return Objects.hashCode(structureId, roomId, roomName, deviceName, commissioningRequestMetadata)
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // The token marks the header whose size finishObjectHeader fills in later, so every field
    // write must sit between these two calls.
    val token = SafeParcelWriter.beginObjectHeader(dest)
    SafeParcelWriter.writeString(dest, 1, structureId, false)
    // Because the last argument is false, a null roomId or roomName is left out of the parcel
    // instead of being written as null.
    SafeParcelWriter.writeString(dest, 2, roomId, false)
    SafeParcelWriter.writeString(dest, 3, roomName, false)
    SafeParcelWriter.writeString(dest, 4, deviceName, false)
    SafeParcelWriter.writeParcelable(dest, 5, commissioningRequestMetadata, flags, false)
    SafeParcelWriter.finishObjectHeader(dest, token)
  }

  companion object {

    @JvmField val CREATOR: Parcelable.Creator<HeadlessCommissioningRequest> = HeadlessCommissioningRequestCreator()
  }
}
