/*
 * Stores the authorization result's token on the auth client, then fetches the account, returning
 * null when no value comes back.
 */
package unnamed

import android.accounts.Account
import com.google.android.gms.auth.api.identity.AuthorizationResult

suspend fun AuthClientHolder.fetchAuthToken(authResult: AuthorizationResult, account: Account?): Response? {
    getAuthClient().accessToken = authResult.a0() as String
    return fetchAccount(account).getOrNull()
}
