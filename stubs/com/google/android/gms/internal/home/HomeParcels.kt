// Stand-in for Google Play services Home's internal parcels (com.google.android.gms:play-services-home, which no
// registry serves): the request, option and result holders that the SDK's copied internals in package unnamed name
// (InteractionClient, ConfigBuilder, cok, StatusResultCallback3/7, SignInAccountInfoCreator: outside the build, see
// README). Nothing of the app calls them; each holds what those copies hand in or read back.
package com.google.android.gms.internal.home

import android.accounts.Account
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

/** The client's options (SignInAccountInfoCreator reads them from a parcel in this order). */
class zzl(
    val version: Int, val signInAccount: GoogleSignInAccount?, val first: String?, val second: String?, val time: Long,
    val third: String?, val fourth: String?, val account: Account?, val fifth: String?, val accountInfo: Any?,
)

/** A home configuration (ConfigBuilder sets its entry, option and request context). */
class zzae(var entry: Any?) {
    var option: Any? = null
    var context: zzaj? = null
    fun a0(value: Any?) { entry = value }
    fun n0(value: Any?) { option = value }
    fun s0(value: zzaj?) { context = value }
}

/** Results that carry one value (StatusResultCallback7 / 3 read it with a0()). */
class zzag(private val value: Any?) { fun a0(): Any? = value }
class zzaw(private val value: Any?) { fun a0(): Any? = value }

/** The request context, the data of a streamed update (cok), and the parameters of the client's calls. */
class zzaj
class zzal
class zzab
class zzao
class zzar
class zzau
class zzn
class zzq
class zzv
class zzy
