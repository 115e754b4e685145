/*
 * Returns the hubs found by a discovery operation as a SafeParcelable list of Hub. Equality and
 * hashing rest on that list alone, so two results with the same hubs in the same order are equal.
 */
package com.google.android.gms.home.matter.hubdiscovery

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import unnamed.HubDiscoveryResultCreator
import com.google.android.gms.common.internal.Objects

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

    return Objects.equal(discoveredHubs, obj.discoveredHubs)
  }

  override fun hashCode(): Int {
    return Objects.hashCode(discoveredHubs)
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    val token = SafeParcelWriter.beginObjectHeader(dest)
    // writeTypedList writes the element count and then each Hub through its own writeToParcel, so
    // an empty result writes a count of zero, and a change to Hub's layout changes this one too.
    SafeParcelWriter.writeTypedList(dest, 1, discoveredHubs, false)
    SafeParcelWriter.finishObjectHeader(dest, token)
  }

  companion object {

    @JvmField val CREATOR: Parcelable.Creator<HubDiscoveryResult> = HubDiscoveryResultCreator()
  }
}
