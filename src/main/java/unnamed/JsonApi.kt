/*
 * Retrofit API that posts a JSON object to the root path.
 */
package unnamed

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface JsonApi {
  @POST("/")
  suspend fun sendJson(
    @Body json: JsonObject
  ): Response<Unit>
}
