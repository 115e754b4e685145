package com.google.android.gms.home.matter.hubdiscovery

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable

import unnamed.ParcelWriter
import unnamed.HubDiscoveryResultCreator
import unnamed.UserUtils

/**
 * Results from a discovery operation.
 */
class HubDiscoveryResult(
  val discoveredHubs: List<Hub>
) : AbstractSafeParcelable() {

  override fun equals(obj: Any?): Boolean {
    if (this === obj) {
      return true
    }

    if (obj !is HubDiscoveryResult) {
      return false
    }

    return UserUtils.equal(discoveredHubs, obj.discoveredHubs)
  }

  override fun hashCode(): Int {
    return UserUtils.hashCode(discoveredHubs)
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    val token = ParcelWriter.beginObjectHeader(dest)
    ParcelWriter.writeTypedList(dest, 1, discoveredHubs, false)
    ParcelWriter.finishObjectHeader(dest, token)
  }

  companion object {

    @JvmField val CREATOR: Parcelable.Creator<HubDiscoveryResult> = HubDiscoveryResultCreator()
  }
}
