/*
 * Sends one credential update to the driver as an intent and then as a commit, returning only the
 * commit's result.
 */
package unnamed

import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.accessControl.model.CredentialInfo
import com.tallevo.foundation.model.UserId

/**
 * Records the updated credential as an intent, then commits it.
 */
suspend fun syncCredentialUpdate(driver: AccessControlDriver, intent: Credential, intentType: CredentialInfo, userId: UserId): CredentialInfo? {

    // Both calls share this copy, whose data is the old PIN.
    val operation = intent.copy(data = intentType.oldPin)

    driver.updateCredentialState(CredentialAction.INTENT, CredentialIntent.UPDATE, userId, operation)
    return driver.updateCredentialState(CredentialAction.COMMIT, CredentialIntent.UPDATE, userId, operation)
}
