package unnamed

import com.tallevo.error.AugustError
import java.util.concurrent.CancellationException

internal class KibanaRestClient(private val api: JsonApi) {

    suspend fun uploadLogs(jsonObject: ib9): rse<Unit, Throwable> {
        return try {
            // An empty body is counted as a failure, not a success.
            when (val response = ApiResponse.from(api.sendJson(jsonObject))) {
                is ApiSuccess -> bte.b(response.body)
                is ApiEmpty -> bte.a(AugustError.create(response, "Unexpectedly empty response"))
                is ApiFailure -> bte.a(response.error)
            }
        } catch (t: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as a failed
            // upload.
            throw t
        } catch (t: Exception) {
            bte.a(t)
        }
    }

    companion object {
        fun create(pubKey: String): JsonApi =
            DatadogApiClient.build(DatadogApiClient.LoggerClientBuilder(pubKey))
    }
}
