package unnamed

import okhttp3.RequestBody
import retrofit2.Response

interface SuspendRequester {
    suspend fun fetch(): Response<JsonObject>
    suspend fun refresh(): Response<JsonObject>
    /**
     * submit and send carry a RequestBody; fetch and refresh send no body.
     */
    suspend fun submit(@Body body: RequestBody): Response<JsonObject>
    suspend fun send(@Body body: RequestBody): Response<JsonObject>
}
