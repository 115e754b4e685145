package com.google.android.gms.internal.home

import android.accounts.Account
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable
import com.google.home.AccountInfoParcelable
import unnamed.ParcelWriter
import unnamed.RandomGenerator
import unnamed.SignInAccountInfoCreator

/**
 * @param type interaction type
 * @param account signed-in Google account, if any
 * @param oauthToken OAuth token, if any
 * @param clientSessionId client session id, if any
 * @param sdkSessionId session id of the SDK, random by default
 * @param semanticApiVersion semantic API version
 * @param sdkBuildVersion build version of the client SDK
 * @param providedGoogleAccount user account if any
 * @param providedFederatedJwt federated id jwt if any
 * @param accountInfo account info if any
 */
data class InteractionOptions(
  val type: Int = 1,
  val account: GoogleSignInAccount? = null,
  val oauthToken: String? = null,
  val clientSessionId: String? = null,
  val sdkSessionId: Long = RandomGenerator.nextLong(),
  val semanticApiVersion: String? = SEMANTIC_API_VERSION,
  val sdkBuildVersion: String? = "891915214",
  val providedGoogleAccount: Account? = null,
  val providedFederatedJwt: String? = null,
  val accountInfo: AccountInfoParcelable? = null,
) :
  AbstractSafeParcelable(), Api.ApiOptions {
  override fun writeToParcel(dest: Parcel, flags: Int) {
    // j marks where the object header starts and must be passed back to finishObjectHeader after
    // the last field is written.
    val j = ParcelWriter.beginObjectHeader(dest)
    // Field ids 1 to 10 identify each value in the parcel. Renumbering or reusing an id changes
    // the layout any reader of these ids depends on.
    ParcelWriter.writeInt(dest, 1, type)
    ParcelWriter.writeParcelable(dest, 2, account, flags, false)
    ParcelWriter.writeString(dest, 3, oauthToken, false)
    ParcelWriter.writeString(dest, 4, clientSessionId, false)
    // The random default is drawn once per instance, and data class copy() keeps it unless a new
    // value is passed.
    ParcelWriter.writeLong(dest, 5, sdkSessionId)
    ParcelWriter.writeString(dest, 6, semanticApiVersion, false)
    ParcelWriter.writeString(dest, 7, sdkBuildVersion, false)
    ParcelWriter.writeParcelable(dest, 8, providedGoogleAccount, flags, false)
    ParcelWriter.writeString(dest, 9, providedFederatedJwt, false)
    ParcelWriter.writeParcelable(dest, 10, accountInfo, flags, false)
    ParcelWriter.finishObjectHeader(dest, j)
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<InteractionOptions> = SignInAccountInfoCreator()

    /**
     * This is the default for semanticApiVersion, so changing it changes what every default-built
     * options object reports.
     */
    internal const val SEMANTIC_API_VERSION = "17.1.0"
  }
}
