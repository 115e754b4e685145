package unnamed

import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.model.deviceId
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException

class HasMultipleUsersUseCase(
    private val lockRepository: LockRepository,
    private val accessControlManager: AccessControlManager
) {

    /**
     * The cast is only reached for Ok results, so the error type is never read.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun hasMultipleUsers(houseId: String): Result<Boolean, AccessControlException> {
        val result: Result<Boolean, Throwable> = try {
            Ok(hasMultipleUsersInternal(houseId))
        } catch (e: Throwable) {
            // Cancellation is rethrown; timeouts are reported as failures
            if (e is CancellationException && e !is TimeoutCancellationException) {
                throw e
            }
            Err(e)
        }
        return if (result.isErr) {
            // The original Throwable is kept as the cause.
            Err(AccessControlException("Failed to check if there are multiple users", result.error))
        } else {
            result as Result<Boolean, AccessControlException>
        }
    }

    private suspend fun hasMultipleUsersInternal(houseId: String): Boolean {
        // Only locks with owner access are considered. No such locks gives false.
        val locks = lockRepository.getLocksWithOwnerAccess(houseId)
        val deviceIds = locks.map { it.deviceId }
        return if (deviceIds.isEmpty()) {
            false
        } else if (deviceIds.size > 10) {
            // More than 10 locks counts as multiple users without querying each lock
            true
        } else {
            // This stops at the first lock with more than one user. Users that only hold a
            // credential count too (the same flag ExistingUserItemsUseCase passes). A getUsers
            // failure throws and becomes an Err above.
            deviceIds.any { deviceId ->
                accessControlManager.getUsers(deviceId, includeCredentialOnly = true).getOrThrow().size > 1
            }
        }
    }

    companion object
}
