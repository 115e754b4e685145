package unnamed

interface JsonApi {
  /**
   * Posts to the root of the base URL and discards the response body.
   */
  @POST("/")
  suspend fun sendJson(
    @Body json: EventData2
  ): Response<Unit>
}
