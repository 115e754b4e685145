/*
 * Contract for requesting an auth token of a given type for an Android Account, with optional
 * Bundle options, returned as a Task.
 */
package unnamed

import android.accounts.Account
import android.os.Bundle

interface AccountTokenFetcher {
    fun getAuthToken(account: Account, authTokenType: String, options: Bundle?): Task<*>
}
