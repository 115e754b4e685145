package unnamed

import retrofit2.Response

interface SuspendRequester {
    suspend fun fetch(): Response<JsonObject>
    suspend fun refresh(): Response<JsonObject>
    /**
     * submit and send carry an EncryptedBody; fetch and refresh send no body.
     */
    suspend fun submit(@Body body: EncryptedBody): Response<JsonObject>
    suspend fun send(@Body body: EncryptedBody): Response<JsonObject>
}
