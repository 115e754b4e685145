/*
 * Implements AuthClient on Google Play services. Authorization requests, and reading the result
 * from a returned Intent, go to the Identity AuthorizationClient, which is created from the
 * context unless one is passed in. Token revocation goes through GoogleAuthUtil instead.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.identity.AuthorizationClient
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.auth.api.identity.Identity
import unnamed.Task

class GoogleAuthorizer(
    private val context: Context,
    private val authorizationClient: AuthorizationClient = Identity.getAuthorizationClient(context)
) : AuthClient {

    override fun authorize(request: AuthorizationRequest): Task<AuthorizationResult> =
        authorizationClient.authorize(request)

    /**
     * Used once the consent flow returns: the client extracts the AuthorizationResult from the
     * Intent delivered back to the app.
     */
    override fun getAuthorizationResult(intent: Intent): AuthorizationResult =
        authorizationClient.getAuthorizationResultFromIntent(intent)

    /**
     * Handled by GoogleAuthUtil with the stored context; authorizationClient takes no part in
     * revocation.
     */
    override fun revokeAccess(token: String) {
        GoogleAuthUtil.clearToken(context, token)
    }
}
