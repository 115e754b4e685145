/*
 * Holds the outcome of a headless commissioning as a SafeParcelable: the commissioned device's
 * descriptor, the room it was added to if any, its name and a list of device ids. equals and
 * hashCode cover all four fields. writeToParcel writes them under ids 1 to 4, and nested
 * parcelables are written through their own writeToParcel.
 */
package com.google.android.gms.home.matter.commissioning

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable
import com.google.android.gms.home.matter.common.DeviceDescriptor

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import unnamed.HeadlessCommissioningResultCreator
import com.google.android.gms.common.internal.Objects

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

    // deviceIds use List equality, so the same ids in a different order make two results unequal.
    return Objects.equal(commissionedDeviceDescriptor, obj.commissionedDeviceDescriptor) &&
      Objects.equal(room, obj.room) &&
      Objects.equal(deviceName, obj.deviceName) &&
      Objects.equal(deviceIds, obj.deviceIds)
  }

  override fun hashCode(): Int {
    return Objects.hashCode(commissionedDeviceDescriptor, room, deviceName, deviceIds)
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    val token = SafeParcelWriter.beginObjectHeader(dest)
    SafeParcelWriter.writeParcelable(dest, 1, commissionedDeviceDescriptor, flags, false)
    // Because the last argument is false, a null room is left out of the parcel; the other fields
    // are non-null by type.
    SafeParcelWriter.writeParcelable(dest, 2, room, flags, false)
    SafeParcelWriter.writeString(dest, 3, deviceName, false)
    // Writes the list's size and then each string, so an empty list is still written, with a size
    // of zero.
    SafeParcelWriter.writeStringList(dest, 4, deviceIds, false)
    SafeParcelWriter.finishObjectHeader(dest, token)
  }

  companion object {

    @JvmField val CREATOR: Parcelable.Creator<HeadlessCommissioningResult> = HeadlessCommissioningResultCreator()
  }
}
