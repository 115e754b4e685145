/*
 * Pairs a HomeClient with the signed-in Google account, which may be absent.
 */
package unnamed

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.home.HomeClient

data class HomeClientInstance(
  val homeClient: HomeClient,
  val account: GoogleSignInAccount?,
)
