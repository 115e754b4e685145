/*
 * Sends entry code state updates for a lock to the server and turns each API reply into a Result.
 * Both methods make the same LOAD request and differ only in submit mode, commit or intent. A body
 * becomes Success, and an error becomes a Failure with a fallback message. An empty reply becomes
 * a Failure holding an IllegalStateException.
 */
package unnamed

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result

class UnityModuleRegistrationRepository(
    private val lock: Lock?,
    private val lockCapabilitiesRepository: LockCapabilitiesRepository
) {

    /**
     * Each repository builds its own client wrapper when it is constructed.
     */
    private val augustHttpClient: AugustAPIClientWrapper = AugustAPIClientWrapper(AugustUtils.getAugustAPI())

    /**
     * Commit mode. It uses the lock passed to this call, not the one given to the constructor.
     */
    suspend fun updateEntryCodeCommit(entryCode: Credential, lock: Lock): Result<Map<EntryCodeState, List<Credential>>> {
        val response = augustHttpClient.updateEntryCodeStates(
            lock, entryCode, ActionType.LOAD, SubmitMode.COMMIT
        )

        return when (response) {
            is ApiSuccess -> {
                Result.Success(response.body)
            }
            is ApiFailure -> {
                Result.Failure(response.error.orDefault("updateEntryCodeCommit failure"))
            }
            is ApiEmpty -> {
                Result.Failure(IllegalStateException("UpdateEntryCodeState returns Empty Response"))
            }
        }
    }

    /**
     * Intent mode. The request shape and the result mapping match updateEntryCodeCommit.
     */
    suspend fun updateEntryCodeIntent(entryCode: Credential, lock: Lock): Result<Map<EntryCodeState, List<Credential>>> {
        val response = augustHttpClient.updateEntryCodeStates(
            lock, entryCode, ActionType.LOAD, SubmitMode.INTENT
        )

        return when (response) {
            is ApiSuccess -> {
                Result.Success(response.body)
            }
            is ApiFailure -> {
                Result.Failure(response.error.orDefault("UpdateEntryCodeIntent failure"))
            }
            is ApiEmpty -> {
                Result.Failure(IllegalStateException("UpdateEntryCodeState returns Empty Response"))
            }
        }
    }
}
