package unnamed

import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import kotlinx.coroutines.tasks.await

/**
 * Suspends until the authorization task completes; a returned Result is always a success.
 */
class AuthorizeRequestSuspendLambda(
    private val getAuthClient: AuthClientHolder
) {
    // Failures of the authorization task are not caught; they propagate to the caller.
    suspend operator fun invoke(request: AuthorizationRequest): Result<AuthorizationResult> =
        Result.success(getAuthClient.authorize(request).await())
}
