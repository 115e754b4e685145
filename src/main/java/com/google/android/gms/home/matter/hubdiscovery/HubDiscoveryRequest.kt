/*
 * Wraps the single timeout for a hub discovery operation in a SafeParcelable, with equality,
 * hashing and parcel output all based on timeoutMs alone.
 */
package com.google.android.gms.home.matter.hubdiscovery

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import unnamed.HubDiscoveryRequestCreator
import com.google.android.gms.common.internal.Objects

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

    // timeoutMs is boxed to a Long here, so equality compares values; for example, 5000 equals
    // 5000.
    return Objects.equal(timeoutMs, obj.timeoutMs)
  }

  override fun hashCode(): Int {
    return Objects.hashCode(timeoutMs)
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    val token = SafeParcelWriter.beginObjectHeader(dest)
    // The timeout is written as is under id 1; no bounds are applied, so zero or a negative value
    // is written unchanged.
    SafeParcelWriter.writeLong(dest, 1, timeoutMs)
    SafeParcelWriter.finishObjectHeader(dest, token)
  }

  companion object {

    @JvmField val CREATOR: Parcelable.Creator<HubDiscoveryRequest> = HubDiscoveryRequestCreator()
  }
}
