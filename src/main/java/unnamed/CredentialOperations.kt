package unnamed

import com.bradalia.luna.accessControl.model.Credential
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.foundation.model.UserId

/**
 * Interface for external credential operations.
 */
interface CredentialOperations {
    /**
     * Provision a credential.
     * 
     * @param userId The user ID to provision the credential for
     * @param credential The credential to provision
     * @param onProgress Callback for registration progress updates
     */
    suspend fun provisionCredential(
        userId: UserId,
        credential: Credential,
        onProgress: (RegistrationState) -> Unit
    )
    
    /**
     * Get credential details
     * 
     * @param userId The user ID
     * @param credentialType The credential type
     * @return Credential details, or null if not found
     */
    suspend fun getCredential(
        userId: UserId,
        credentialType: CredentialType
    ): ExternalCredentialInfo?

    /**
     * Update the credential's manual mode.
     * 
     * @param userId The user ID to update the credential for
     * @param credential The credential to update
     * @param isManualMode Enable or disable manual mode
     */
    suspend fun updateCredentialMode(
        userId: UserId,
        credential: Credential,
        isManualMode: Boolean
    )
    
    /**
     * Cleanup resources.
     * 
     * @param cleanStaleIntents Whether to clean stale intents
     */
    suspend fun cleanup(cleanStaleIntents: Boolean)
    
    /**
     * List all external credentials.
     * 
     * @param credentialType The credential type to list
     * @return List of external credential information
     */
    suspend fun listCredentials(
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
