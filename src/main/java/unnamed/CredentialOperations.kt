package unnamed

import com.bradalia.luna.accessControl.model.Credential
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.foundation.model.UserId

/**
 * Interface for external credential operations.
 */
interface CredentialOperations {
    /**
     * Set (provision) a credential on the device.
     * 
     * @param userId The user ID to provision the credential for
     * @param credential The credential to provision
     * @param onProgress Callback for registration progress updates
     */
    suspend fun setCredential(
        userId: UserId,
        credential: Credential,
        onProgress: (RegistrationState) -> Unit
    )
    
    /**
     * Allocate a credential for the user.
     * 
     * @param userId The user ID
     * @param credentialType The credential type
     * @return Credential details, or null if none was allocated
     */
    suspend fun allocateCredential(
        userId: UserId,
        credentialType: CredentialType
    ): ExternalCredentialInfo?

    /**
     * Remove the user's credential from the device.
     * 
     * @param userId The user ID to remove the credential for
     * @param credential The credential to remove
     * @param isManualMode Whether a user started it (checks the connection first)
     */
    suspend fun removeCredential(
        userId: UserId,
        credential: Credential,
        isManualMode: Boolean
    )
    
    /**
     * Sync the credentials with the device.
     * 
     * @param cleanStaleIntents Whether to clean stale intents
     */
    suspend fun syncCredentials(cleanStaleIntents: Boolean)
    
    /**
     * List all external credentials.
     * 
     * @param credentialType The credential type to list
     * @return List of external credential information
     */
    suspend fun getCredentials(
        credentialType: CredentialType?
    ): List<ExternalCredentialInfo?>
    
    /**
     * Ensure a connection is available for the given operation.
     * 
     * @param credentialType The credential type
     * @param operation The operation
     * @param unreachableTimeoutMillis Timeout in milliseconds for unreachable operations
     * @return Connection type to use for operations
     */
    suspend fun ensureConnectionAvailable(
        credentialType: CredentialType,
        operation: AccessChangeAction,
        unreachableTimeoutMillis: Long = 0L
    ): ConnectionType
}
