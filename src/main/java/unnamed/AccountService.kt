/*
 * Declares suspending account operations with untyped results; each requires API level O_MR1 or
 * higher, and only sync declares HomeException.
 */
package unnamed

import android.accounts.Account
import android.os.Build
import androidx.annotation.RequiresApi
import com.google.home.HomeException

interface AccountService {
    @RequiresApi(Build.VERSION_CODES.O_MR1)
    suspend fun loadAccount(androidAccount: Account): Any?

    @RequiresApi(Build.VERSION_CODES.O_MR1)
    suspend fun fetchState(): Any?

    @RequiresApi(Build.VERSION_CODES.O_MR1)
    @Throws(HomeException::class)
    suspend fun sync(): Any?
}
