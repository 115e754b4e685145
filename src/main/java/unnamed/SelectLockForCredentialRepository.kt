/*
 * Creates an unverified user for a credential type on a lock through the API wrapper. It returns
 * the new user's id on success.
 */
package unnamed

import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.settings.credentials.chooser.CreateGuestUserException
import com.bradalia.luna.utils.Result

class SelectLockForCredentialRepository(
    private val augustAPIClientWrapper: AugustAPIClientWrapper
) {
    suspend fun createCredentialsUser(
        firstName: String,
        lastName: String,
        lockId: String,
        credentialType: CredentialType
    ): Result<String> {
        val user = User(firstName, lastName)
        return when (val userResult = augustAPIClientWrapper.createUnverifiedUsersForCredential(credentialType, user, lockId)) {
            is Result.Success -> {
                // Only the userId is taken from the API result.
                Result.Success(userResult.value.userId)
            }
            is Result.Failure -> {
                // Every failure is reported as a new CreateGuestUserException, which does not
                // carry the original failure.
                Result.Failure(CreateGuestUserException())
            }
        }
    }

}
