package unnamed

internal interface SuspendRequester {
    suspend fun fetch(): ApiResponse<JsonObject>
    suspend fun refresh(): ApiResponse<JsonObject>
    /**
     * submit and send carry an EncryptedBody; fetch and refresh send no body.
     */
    suspend fun submit(@Body body: EncryptedBody): ApiResponse<JsonObject>
    suspend fun send(@Body body: EncryptedBody): ApiResponse<JsonObject>
}
