package com.google.android.gms.home.matter.hubdiscovery

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable

import unnamed.ParcelWriter
import unnamed.HubCreator
import unnamed.UserUtils

/**
 * Details of a hub device.
 */
class Hub(
  val serviceInstanceName: String,
  val serviceType: String,
  val port: Int,
  val ipAddresses: List<String>
) : AbstractSafeParcelable() {

  override fun equals(obj: Any?): Boolean {
    if (this === obj) {
      return true
    }

    if (obj !is Hub) {
      return false
    }

    return UserUtils.equal(serviceInstanceName, obj.serviceInstanceName) &&
      UserUtils.equal(serviceType, obj.serviceType) &&
      UserUtils.equal(port, obj.port) &&
      UserUtils.equal(ipAddresses, obj.ipAddresses)
  }

  override fun hashCode(): Int {
    return UserUtils.hashCode(serviceInstanceName, serviceType, port, ipAddresses)
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    val token = ParcelWriter.beginObjectHeader(dest)
    ParcelWriter.writeString(dest, 1, serviceInstanceName, false)
    ParcelWriter.writeString(dest, 2, serviceType, false)
    ParcelWriter.writeInt(dest, 3, port)
    ParcelWriter.writeStringList(dest, 4, ipAddresses, false)
    ParcelWriter.finishObjectHeader(dest, token)
  }

  companion object {

    @JvmField val CREATOR: Parcelable.Creator<Hub> = HubCreator()
  }
}
