/*
 * Adapts Authenticator calls for observers: each method wraps one call in a flow that emits its
 * single Result, turned into LiveData so the call runs once that LiveData gains an active
 * observer.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.asLiveData
import com.bradalia.luna.system.authentication.Authenticator
import com.bradalia.luna.system.authentication.AuthenticationOperation
import com.bradalia.luna.system.authentication.AuthenticationError
import com.bradalia.luna.system.authentication.AuthenticationResult
import kotlinx.coroutines.flow.flow

class AuthenticatorCompat(
    private val authenticator: Authenticator
) {
    fun authenticate(
        fragment: Fragment,
        operation: AuthenticationOperation
    ) = flow<Result<Unit, AuthenticationResult>> {
        emit(authenticator.authenticateFragment(fragment, operation))
    }.asLiveData()

    /**
     * This overload differs from the fragment one only in the host handed to the authenticator.
     */
    fun authenticate(
        activity: FragmentActivity,
        operation: AuthenticationOperation
    ) = flow<Result<Unit, AuthenticationResult>> {
        emit(authenticator.authenticateActivity(activity, operation))
    }.asLiveData()

    /**
     * Emits, for the given lock and operation, a Boolean Result from the authenticator.
     */
    fun authenticationRequired(
        lockId: String,
        operation: AuthenticationOperation
    ) = flow<Result<Boolean, AuthenticationError>> {
        emit(authenticator.authenticationRequired(lockId, operation))
    }.asLiveData()

    /**
     * Unlike the methods, this getter calls canAuthenticate directly on every read, with no
     * LiveData.
     */
    val result: Result<Unit, AuthenticationResult>
        get() = authenticator.canAuthenticate()
}
