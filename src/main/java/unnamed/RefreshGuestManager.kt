package unnamed

import com.tallevo.model.credentials.Credential.CredentialState
import com.tallevo.network.model.HouseUser

/**
 * Keeps the guest list's fingerprint credentials in step with the locks: a fingerprint that is
 * still on its way to or from a lock is synced, and [syncRunning] tells the list to load again.
 */
class RefreshGuestManager(private val lockRepository: LockRepository) {
    private val credentialsApi: CredentialsRepo = PelneTroAccessConfig.remoteService

    /** Set when a sync ran; the guest list clears it before loading again. */
    @Volatile
    var syncRunning: Boolean = false

    /**
     * Asks the server to sync the house's fingerprint locks when one of [listOfUsers] has a
     * fingerprint credential in a pending state. Only on the first refresh, and once per pass.
     */
    suspend fun syncFingerprintsState(houseId: String, listOfUsers: List<HouseUser>, isFirstRefresh: Boolean) {
        if (!isFirstRefresh || syncRunning) {
            return
        }
        val hasPendingFingerprint = listOfUsers.any { user ->
            user.rules.lockPinCredentialsSchedule.any { rule ->
                rule.recurrenceSource == AccessType.FINGERPRINT_ACCESS && rule.credential in PENDING_STATES
            }
        }
        if (!hasPendingFingerprint) {
            return
        }
        lockRepository.getLocksByHouseId(houseId)
            .filter { it.supportsFingerPrint() || it.supportsPandoraExternalFingerprintCredential() }
            .forEach { lock ->
                when (val result = credentialsApi.getLockInfo(lock.id)) {
                    is Result3.Success -> syncRunning = true
                    is Result3.Failure<*> -> AppLogger2.warn(TAG, "Fingerprint sync failed for lock ${lock.id}: ${result.error}")
                }
            }
    }

    companion object {
        private val TAG = RefreshGuestManager::class.java.simpleName
        private val PENDING_STATES = setOf(
            CredentialState.CREATED,
            CredentialState.ENABLING,
            CredentialState.UPDATING,
            CredentialState.DISABLING,
            CredentialState.DELETING
        )
    }
}
