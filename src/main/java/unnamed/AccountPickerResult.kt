/*
 * Pairs a possibly null picked account with an optional client session id.
 */
package unnamed

import android.accounts.Account

data class AccountPickerResult(val account: Account?, val clientSessionId: String?)
