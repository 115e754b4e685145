package com.google.android.gms.home.matter.hubdiscovery

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable

import unnamed.ParcelWriter
import unnamed.HubDiscoveryRequestCreator
import unnamed.UserUtils

/**
 * Request for a hub discovery operation.
 */
class HubDiscoveryRequest(
  val timeoutMs: Long
) : AbstractSafeParcelable() {

  override fun equals(obj: Any?): Boolean {
    if (this === obj) {
      return true
    }

    if (obj !is HubDiscoveryRequest) {
      return false
    }

    return UserUtils.equal(timeoutMs, obj.timeoutMs)
  }

  override fun hashCode(): Int {
    return UserUtils.hashCode(timeoutMs)
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    val token = ParcelWriter.beginObjectHeader(dest)
    ParcelWriter.writeLong(dest, 1, timeoutMs)
    ParcelWriter.finishObjectHeader(dest, token)
  }

  companion object {

    @JvmField val CREATOR: Parcelable.Creator<HubDiscoveryRequest> = HubDiscoveryRequestCreator()
  }
}
