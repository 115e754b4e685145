/*
 * Wraps a DeviceInfoApi and turns each call's outcome into a Retrofit Response holding a
 * JsonObject. fetch, submit and send call the API and classify the reply with ApiResponse.from as
 * ApiSuccess, ApiEmpty or ApiFailure. Success bodies are read as text and parsed with Gson.
 * Failures become error responses whose JSON body puts the error text under "error". refresh
 * returns the API result unchanged.
 */
package unnamed

import com.bradalia.luna.utils.withJsonSuccess
import okhttp3.RequestBody
import unnamed.JsonObject
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import unnamed.ResponseBody
import retrofit2.Response

open class ApiRepository(val mBridgeAPI: DeviceInfoApi) : SuspendRequester {
    companion object{
        /**
         * Shared by all instances and tagged with the class's simple name.
         */
        private val logger = LoggerProvider.l(ApiRepository::class.java.simpleName)
    }

    override suspend fun fetch(): Response<JsonObject> {

        val apiResponse = try {
            ApiResponse.from(mBridgeAPI.getDeviceInfo())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other thrown exception becomes an error outcome with no raw response.
            ApiResponse.error(e, null)
        }
        return when (apiResponse) {
            is ApiSuccess -> {
                // Reads the whole body into one string, which consumes the body stream.
                val apiKeyResponse : String = apiResponse.body.charStream().readText()
                Response.success(GsonProvider.gson.fromJson(apiKeyResponse, JsonObject::class.java), apiResponse.raw)
            }

            is ApiEmpty -> {
                // An empty body counts as an error: an outcome is built around a
                // NullPointerException naming the raw response, and its errorBody and raw feed the
                // error response.
                with(ApiResponse.error(NullPointerException("Unexpected Empty Response: ${apiResponse.raw}"), Response.success(null, apiResponse.raw))) {
                    Response.error(ResponseBody.create("application/json".toMediaType(), "{\"error\":\"${errorBody?.string() ?: ""}\"}"), raw)
                }
            }

            is ApiFailure -> {
                // Gson toJson quotes and escapes the text, so an error body of bad "x" becomes
                // {"error":"bad \"x\""}; a null body gives {"error":""}.
                Response.error(ResponseBody.create("application/json".toMediaType(), "{\"error\":${GsonProvider.gson.toJson(apiResponse.errorBody?.string() ?: "")}}"), apiResponse.raw)
            }
        }
    }

    /**
     * No mapping or catching here, so exceptions from the API reach the caller.
     */
    override suspend fun refresh(): Response<JsonObject> {
        return mBridgeAPI.getPublicKey()
    }


    override suspend fun submit(body: RequestBody): Response<JsonObject> {
        val apiResponse = try {
            val response = mBridgeAPI.postSecureNetwork(body)
            // Logs the raw Retrofit response before it is classified.
            logger.b("Response result = $response")
            ApiResponse.from(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (apiResponse) {
            is ApiSuccess -> {
                val apiKeyResponse : String = apiResponse.body.charStream().readText()
                Response.success(GsonProvider.gson.fromJson(apiKeyResponse, JsonObject::class.java), apiResponse.raw)
            }

            is ApiEmpty -> {
                // Same empty-body handling as fetch, but the error JSON is built by
                // toErrorResponse.
                toErrorResponse(ApiResponse.error(NullPointerException("Unexpected Empty Response: ${apiResponse.raw}"), Response.success(null, apiResponse.raw)))
            }

            is ApiFailure -> {
                toErrorResponse(apiResponse)
            }
        }
    }

    override suspend fun send(body: RequestBody): Response<JsonObject> {
        val apiResponse = try {
            val response = mBridgeAPI.putPublicKeyNetwork(body)
            logger.b("Response result = $response")
            ApiResponse.from(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (apiResponse) {
            is ApiSuccess -> {
                // The reply body is ignored; the result is always {"success":"true"}, with "true"
                // as a string.
                Response.success(GsonProvider.gson.fromJson("{\"success\":\"true\"}", JsonObject::class.java), apiResponse.raw)
            }

            is ApiEmpty -> {
                // An empty reply counts as success for this call.
                Response.success(GsonProvider.gson.fromJson("{\"success\":\"true\"}", JsonObject::class.java), apiResponse.raw)
            }

            is ApiFailure -> {
                toErrorResponse(apiResponse)
            }
        }
    }


    /**
     * A SocketTimeoutException becomes a success response carrying a msg body. Any other failure
     * becomes an error response with the escaped error text under "error".
     */
    fun <T> toErrorResponse(apiErrorResponse: ApiFailure<T>): Response<JsonObject> {
        val errorBodyString : String
        if (apiErrorResponse.error is SocketTimeoutException){
            logger.b("Is SocketTimeoutException")
            // The built OkHttp response reuses only the URL of the original request.
            val customResponse = okhttp3.Response.Builder()
                .withJsonSuccess()
                .request(Request.Builder().url(apiErrorResponse.raw.request.url).build())
                .build()
            return Response.success("{\"msg\":\" Socket Timeout Exception \"}".let { json -> GsonProvider.gson.fromJson(json, JsonObject::class.java) },customResponse)
        }
        else{
            logger.b("Some other than SocketTimeoutException")
            errorBodyString = apiErrorResponse.errorBody?.string() ?: ""
        }
        return Response.error(ResponseBody.create("application/json".toMediaType(), "{\"error\":${GsonProvider.gson.toJson(errorBodyString)}}"), apiErrorResponse.raw)
    }
}
