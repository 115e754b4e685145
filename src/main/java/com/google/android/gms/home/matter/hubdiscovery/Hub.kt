/*
 * Describes one discovered hub by its service instance name, service type, port and IP address
 * strings, and carries it across processes as a SafeParcelable. equals and hashCode use the same
 * four fields. HubDiscoveryResult writes each hub in its list through this writeToParcel.
 */
package com.google.android.gms.home.matter.hubdiscovery

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import unnamed.HubCreator
import com.google.android.gms.common.internal.Objects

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

    // port is boxed for Objects.equal, which compares by value; ipAddresses match only when they
    // hold the same strings in the same order.
    return Objects.equal(serviceInstanceName, obj.serviceInstanceName) &&
      Objects.equal(serviceType, obj.serviceType) &&
      Objects.equal(port, obj.port) &&
      Objects.equal(ipAddresses, obj.ipAddresses)
  }

  override fun hashCode(): Int {
    return Objects.hashCode(serviceInstanceName, serviceType, port, ipAddresses)
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    val token = SafeParcelWriter.beginObjectHeader(dest)
    SafeParcelWriter.writeString(dest, 1, serviceInstanceName, false)
    SafeParcelWriter.writeString(dest, 2, serviceType, false)
    // port is written as a raw int with no range check, so any Int, including 0 or a negative
    // value, goes through unchanged.
    SafeParcelWriter.writeInt(dest, 3, port)
    SafeParcelWriter.writeStringList(dest, 4, ipAddresses, false)
    SafeParcelWriter.finishObjectHeader(dest, token)
  }

  companion object {

    @JvmField val CREATOR: Parcelable.Creator<Hub> = HubCreator()
  }
}
