/*
 * Records why commissioning a Matter device failed as a SafeParcelable: a required Google error
 * code plus an optional Matter error type and value. equals and hashCode cover all three fields,
 * and writeToParcel writes them under ids 1 to 3.
 */
package com.google.android.gms.home.matter.commissioning

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import unnamed.MatterCommissioningErrorDetailsCreator
import com.google.android.gms.common.internal.Objects

/** Represents details about why commissioning a Matter device failed. */
class MatterCommissioningErrorDetails(
  val googleErrorCode: Int,
  val matterErrorType: Int?,
  val matterErrorValue: Int?
) : AbstractSafeParcelable() {

  override fun equals(obj: Any?): Boolean {
    if (this === obj) return true
    if (obj !is MatterCommissioningErrorDetails) return false

    // Kotlin == on Int? is null-safe, so two details that both have null Matter fields are equal
    // when their Google codes match.
    return googleErrorCode == obj.googleErrorCode &&
      matterErrorType == obj.matterErrorType &&
      matterErrorValue == obj.matterErrorValue
  }

  override fun hashCode(): Int {
    return Objects.hashCode(googleErrorCode, matterErrorType, matterErrorValue)
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    val token = SafeParcelWriter.beginObjectHeader(dest)
    // The non-null code is always written, while the two nullable Integers after it are skipped
    // when null because their last argument is false.
    SafeParcelWriter.writeInt(dest, 1, googleErrorCode)
    SafeParcelWriter.writeIntegerObject(dest, 2, matterErrorType, false)
    SafeParcelWriter.writeIntegerObject(dest, 3, matterErrorValue, false)
    SafeParcelWriter.finishObjectHeader(dest, token)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<MatterCommissioningErrorDetails> = MatterCommissioningErrorDetailsCreator()
  }
}
