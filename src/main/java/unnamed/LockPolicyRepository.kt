/*
 * Reads and updates per-lock policy through the AugustAPIClientWrapper. A single read returns a
 * Result, a bulk read builds a map from lock id to policy, and an update returns the response
 * directly. Construction also runs the AppComponent injection step.
 */
package unnamed

import com.bradalia.luna.model.policies.LockPolicyResponse
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

class LockPolicyRepository(
    private val augustAPIClientWrapper: AugustAPIClientWrapper,
) {
    init {
        // First commit: rq8.b().k(this) = AppComponent.get().inject(this) (DaggerAppComponent has
        // inject(LockPolicyRepository)).
        AppComponent.get().inject(this)
    }

    /**
     * A Failure returned by the wrapper passes through unchanged. Any thrown exception becomes a
     * Failure with a fixed message, so its cause is not kept.
     */
    suspend fun getLockPolicy(lockId: String): Result<LockPolicyResponse> {
        return try {
            augustAPIClientWrapper.getLockPolicyResponseCoroutines(lockId)
        } catch (e: Exception) {
            Result.Failure(Error("get lock policy api error"))
        }
    }

    suspend fun getManageableListOfLocks(locks: List<String>): HashMap<String, LockPolicyResponse> {
        val lockPolicyMap = HashMap<String, LockPolicyResponse>()
        // Locks are fetched one after another. A failed lock is logged and left out, so an empty
        // list gives an empty map, and a repeated id keeps the last accepted response.
        for (lockID in locks) {
            try {
                when (val result = augustAPIClientWrapper.getLockPolicyResponseCoroutines(lockID)) {
                    is Result.Failure -> {
                        LOGGER.f("Unable to make api call " + result.error + " for " + lockID)
                    }

                    is Result.Success -> {
                        // Locks that explicitly disable entry code management are skipped
                        if (result.value.entryCodeManagementEnabled == null || result.value.entryCodeManagementEnabled == true) {
                            lockPolicyMap[lockID] = result.value
                        }
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LOGGER.f("Unable to make api call $e  for $lockID")
            }
        }
        return lockPolicyMap
    }

    @Throws(IOException::class)
    suspend fun updateLockPolicy(
        lockId: String,
        secureRemoteAccess: Boolean?,
        hideEntryCodes: Boolean?,
        latchTime: Int?,
        activationPulseLength: Int?,
        vacationMode: Boolean?,
        privacyMode: Boolean?,
        batteryEmail: Boolean? = null,
        batteryPush: Boolean? = null,
        batteryText: Boolean? = null,
    ): LockPolicyResponse {
        // Arguments go to the wrapper in the same order. The battery flags default to null, and
        // any exception from the wrapper reaches the caller.
        return augustAPIClientWrapper.updateLockPolicy(
            lockId,
            secureRemoteAccess,
            hideEntryCodes,
            latchTime,
            activationPulseLength,
            vacationMode,
            privacyMode,
            batteryEmail,
            batteryPush,
            batteryText,
        )
    }

    companion object {
        /**
         * One logger is shared by all instances.
         */
        private val LOGGER = LoggerProvider.k(LockPolicyRepository::class.java)
    }
}
