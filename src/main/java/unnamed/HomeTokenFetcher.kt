/*
 * Fetches an OAuth token for the given account by calling GoogleAuthUtil directly and wraps the
 * result in an already completed Task, so the call blocks the calling thread until the token
 * arrives.
 */
package unnamed

import android.accounts.Account
import android.content.Context
import android.os.Bundle
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.UserRecoverableAuthException
import java.io.IOException

class HomeTokenFetcher(private val context: Context) : AccountTokenFetcher {
    override fun getAuthToken(account: Account, scope: String, extra: Bundle?): Task<String> {
        return try {
            val token = GoogleAuthUtil.getToken(
                    context,
                    account,
                    "oauth2:https://www.googleapis.com/auth/home.platform.selected.devices",
                    // GoogleAuthUtil takes a non-null Bundle; no extras = an empty one.
                    extra ?: Bundle()
            )
            CompletedTasks.ofResult(token)
        } catch (e: IOException) {
            CompletedTasks.ofException(e)
        } catch (e: UserRecoverableAuthException) {
            CompletedTasks.ofException(e)
        } catch (e: GoogleAuthException) {
            CompletedTasks.ofException(e)
        }
    }
}
