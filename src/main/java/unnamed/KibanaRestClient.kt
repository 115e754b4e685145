/*
 * Sends a JSON object through a JsonApi and turns the outcome into a Result, where a success
 * yields its body and an empty response counts as a failure. Thrown exceptions also become a
 * Failure, except for cancellation.
 */
package unnamed

import com.google.gson.JsonObject
import com.tallevo.error.AugustError
import java.util.concurrent.CancellationException

class KibanaRestClient(private val api: JsonApi) {

    suspend fun uploadLogs(jsonObject: JsonObject): Result<Unit, Throwable> {
        return try {
            when (val response = ApiResponse.from(api.sendJson(jsonObject))) {
                is ApiSuccess -> Success(response.body)
                is ApiEmpty -> Failure(AugustError.fromResponse(response, "Unexpectedly empty response"))
                is ApiFailure -> Failure(response.error)
            }
        } catch (t: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as a failed
            // upload.
            throw t
        } catch (t: Exception) {
            Failure(t)
        }
    }

    companion object {
        fun create(pubKey: String): JsonApi =
            LoggerApiClient.create(LoggerApiClient.LoggerClientBuilder(pubKey))
    }
}
