package unnamed

import com.bradalia.luna.accessControl.Outcome
import com.bradalia.luna.model.User
import com.bradalia.luna.model.userId
import com.bradalia.luna.utils.Result as Attempt
import com.bradalia.luna.utils.toResult

class SerialNumberVerifier (
	private val lockRepository: LockRepository ,
	private val remoteFactoryResetRepository: FactoryResetApi
) {

	/**
	 * Verifying a serial number can lead to any of the following states, in order:
	 * 1. The current user owns a lock matching the serial number --> [FactoryResetState.LockOwnerState]
	 * 2. The verification was successful but the lock does not exist on the remote factory reset
	 * service --> [FactoryResetState.ReadyToResetState]
	 * 3. The verification was successful and the lock exists on the remote factory reset service
	 * --> [FactoryResetState.FactoryResetStatusState]
	 * 4. An API error occurred and the state cannot be verified --> a failed [Outcome]
	 */
	suspend fun verifySerialNumber(serialNumber: String): Outcome<FactoryResetState, Throwable> {
		// Check if the current user is the owner of the lock with the matching serial number
		val currentUser = User.currentUser()
		// Ownership is checked first, so a lock the user owns returns LockOwnerState without
		// calling the remote service.
		val locks = lockRepository.getLocksForUserId(currentUser.userId)

		locks.forEach { lock ->
			if (lock.serialNumber == serialNumber) {
				return Outcome.Success(FactoryResetState.LockOwnerState)
			}
		}

		// Check to see if a factory reset already exists for the serial number.
		val response = remoteFactoryResetRepository.fetchFactoryResetStatuses()
		// An empty body counts as a failure. An error without a throwable falls back to its error
		// body text, or else "Unknown API Error".
		val attempt = when (response) {
			is ApiEmpty -> Attempt.Failure(NullPointerException("Response body is empty"))
			is ApiSuccess -> Attempt.Success(response.body)
			is ApiFailure -> Attempt.Failure(
				response.error ?: RuntimeException(response.errorBody?.toString() ?: "Unknown API Error")
			)
		}
		val remoteState = attempt.toResult()
		if (remoteState.isSuccess) {
			// Only the first status whose serial number matches is used. No match gives
			// ReadyToResetState.
			val factoryResetStatus = remoteState.value.find { it.serialNumber == serialNumber }
			return Outcome.Success(
				if (factoryResetStatus == null) {
					FactoryResetState.ReadyToResetState
				} else {
					FactoryResetState.FactoryResetStatusState(factoryResetStatus)
				}
			)
		}
		// A failed outcome is passed on unchanged
		@Suppress("UNCHECKED_CAST")
		return remoteState as Outcome<FactoryResetState, Throwable>
	}
}
