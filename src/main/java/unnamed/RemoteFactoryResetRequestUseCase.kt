/*
 * Submits a remote factory reset for a lock serial number and the scanned lock IDs, and turns the
 * API response into a PairingEvent result. A success becomes RequestSent. A 403 or 500 response
 * code is reported as a successful SerialNumberNotMatched event rather than as an error.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import java.net.HttpURLConnection

@StabilityInferred(parameters = 0)
class RemoteFactoryResetRequestUseCase(
    val remoteFactoryResetRepository: FactoryResetApi,
) {

    suspend operator fun invoke(serialNumber: String, scannedLockIds: List<String>): Result<PairingEvent, Throwable> {
        val lockPathSegment = "LOCK".lowercase()

        return when (
            val apiResponse = remoteFactoryResetRepository.submitFactoryReset(
                lockPathSegment,
                serialNumber,
                scannedLockIds,
            )
        ) {
            is ApiSuccess -> Success(PairingEvent.RequestSent)
            is ApiFailure, is ApiEmpty -> {
                when (apiResponse.code) {
                    HttpURLConnection.HTTP_FORBIDDEN -> {
                        Success(PairingEvent.SerialNumberNotMatched)
                    }
                    HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                        Success(PairingEvent.SerialNumberNotMatched)
                    }
                    else -> {
                        // Other codes fail with the API error, or with a generated Throwable when
                        // the response is ApiEmpty or carries no error.
                        Failure((apiResponse as? ApiFailure)?.error ?: Throwable("Failed to remote factory reset $serialNumber"))
                    }
                }
            }
        }
    }
}
