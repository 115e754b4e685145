package com.google.home

import android.accounts.Account
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable
import unnamed.AccountInfoParcelableCreator

/**
 * Parcelable account information.
 *
 * @param googleAccount Google account, if any.
 * @param federatedJwt federated JWT, if any.
 * @param isCommunal whether the account is communal.
 */
data class AccountInfoParcelable(
  val googleAccount: Account?,
  val federatedJwt: String?,
  val isCommunal: Boolean,
) : AbstractSafeParcelable() {
  /**
   * Writing is delegated to AccountInfoParcelableCreator, the same class that supplies CREATOR, so
   * the write and read sides of the layout live together.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    AccountInfoParcelableCreator.writeToParcel(this, dest, flags)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<AccountInfoParcelable> = AccountInfoParcelableCreator()
  }
}
