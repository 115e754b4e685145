package unnamed

import com.bradalia.luna.accessControl.Outcome
import com.bradalia.luna.network.http.ApiClientWrapper
import com.github.michaelbull.retry.policy.RetryPolicy
import com.github.michaelbull.retry.policy.constantDelay
import com.github.michaelbull.retry.policy.limitAttempts
import com.github.michaelbull.retry.policy.plus
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.model.LockOperation
import com.tallevo.device.communication.notification.LockActionResultNotification
import com.tallevo.device.core.model.DeviceId

class LockActivityLogger(private val apiClient: ApiClientWrapper) {

    /**
     * Reports the lock operation to the backend once its result is done,
     * retrying the request with a fixed delay.
     */
    suspend fun logLockOperationResult(
        deviceId: DeviceId,
        operation: LockOperation,
        lockOperationResult: Result<LockActionResultNotification, DeviceCommandException>
    ) {
        // Results that are not done are ignored and nothing is sent.
        if (lockOperationResult.isSuccess) {
            when (val operationResult = lockOperationResult.value) {
                else -> {
                    // Up to 6 attempts, 10_000 ms apart; the caller stays suspended until the
                    // retries finish.
                    val policy: RetryPolicy<Throwable> = limitAttempts(6) + constantDelay(10_000L)

                    // The project's retryResult (RetryResultKt) retries on a failure; the API's
                    // Outcome is turned into its Ok/ErrResult for it.
                    retryResult(policy) {
                        when (val outcome = apiClient.logLockOperationSuccess(deviceId, operation)) {
                            is Outcome.Success -> Ok(outcome.value)
                            is Outcome.Failure -> ErrResult(outcome.error)
                        }
                    }

                }
            }
        }
    }

}
