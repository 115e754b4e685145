/*
 * Declares Retrofit endpoints that read the device's public key and info and upload network data.
 * Callers receive the raw Response and must check its status themselves.
 */
package unnamed

import com.google.gson.JsonObject
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * Each call suspends, and both network calls send a RequestBody body.
 */
interface DeviceInfoApi {

    /**
     * Gson parses the key reply into a JsonObject.
     */
    @GET("/publickey")
    suspend fun getPublicKey(): retrofit2.Response<JsonObject>

    @GET("/deviceinfo")
    suspend fun getDeviceInfo(): retrofit2.Response<ResponseBody>

    /**
     * Unit body: only status and headers carry information.
     */
    @PUT("/publickey/network")
    suspend fun putPublicKeyNetwork(@Body body: RequestBody): retrofit2.Response<Unit>

    @POST("/secure/network")
    suspend fun postSecureNetwork(@Body body: RequestBody): retrofit2.Response<ResponseBody>
}
