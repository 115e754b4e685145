package unnamed

import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.accessControl.model.CredentialInfo
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.accessControl.model.toCredentialInfo
import com.bradalia.luna.model.CredentialSyncDataChannel
import com.bradalia.luna.utils.requireValue
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.foundation.model.UserId

abstract class AccessControlDriver {
    val accessRecords: AccessRecordStore = AccessRecordStore()

    suspend fun getCredential(userId: UserId, credentialType: CredentialType): CredentialInfo? {
        // Returns the first match by list order, or null if none match.
        return getCredentials(userId, credentialType).firstOrNull()
    }

    suspend fun getCredentials(userId: UserId?, credentialType: CredentialType?): List<CredentialInfo> {
        val credentialsByConfigId = apiClient.getCredentialsByDevice(deviceId).getOrThrow()
        val allCredentials = credentialsByConfigId.values
            .flatten()
            .map { credential -> credential.toCredentialInfo().also { handleCredential(it) } }

        // A null credentialType keeps every credential. An empty list skips the filter and is
        // returned as is.
        val filteredCredentials = allCredentials
            .takeIf { it.isNotEmpty() && credentialType != null }
            ?.filter { it.credential.type == credentialType }
            ?: allCredentials

        if (filteredCredentials.isEmpty()) {
            return filteredCredentials
        }

        // With no userId, every credential left after the type filter is returned.
        userId ?: return filteredCredentials

        // When enabled, getUsers runs before findAlternateUserId reads accessRecords.
        if (accessRecords.isEnabled) {
            getUsers(false)
        }

        val aliasId = accessRecords.findAlternateUserId(userId)
        return if (aliasId != null) {
            filteredCredentials.filter { it.userId == userId || it.userId == aliasId }
        } else if (userId.type == "invitation") {
            emptyList()
        } else {
            filteredCredentials.filter { it.userId == userId }
        }
    }

    suspend fun getCredentialCapabilities(credentialType: CredentialType): CredentialCapabilities {
        return sessionStore.fetchCredentialCapabilities(deviceId, credentialType).getOrThrow()
    }

    private suspend fun syncCredentialsOverBridge() {
        val result = apiClient.triggerRemotePinSync(deviceId.id).getOrThrow()
        CredentialSyncDataChannel.checkSyncResult(credentialStore, result).requireValue()
    }

    suspend fun updateCredential(
        userId: UserId,
        credential: Credential,
        credentialName: String?,
        schedule: Schedule.IsKnown,
    ) {
        ensureConnectionAvailable(credential.type, CredentialOperation.Update)
        val updated = commitCredential(CredentialChannel.INTENT, CredentialAction.UPDATE, userId, credential, schedule, credentialName)

        // A null result from commitCredential skips the default sync.
        if (updated != null) {
            syncCredentialDefault(CredentialAction.UPDATE, updated, true)
        }
    }

    suspend fun syncCredentials(cleanStaleIntents: Boolean) {
        val credentialsByState = apiClient.getCredentialsByDevice(deviceId).getOrThrow()
        val credentials = credentialsByState
            .filterValues { it.isNotEmpty() }
            .mapValues { (_, list) -> list.map { it.toCredentialInfo() } }
        syncCredentials(credentials, cleanStaleIntents)
    }
}
