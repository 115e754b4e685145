/*
 * Builds a bridge-device client that talks over one given network and turns its secure-network
 * POST into a uniform Response<JsonObject>. mapNetwork chains an OkHttpClient into Retrofit,
 * creates DeviceInfoApi and wraps it in CommunicationsApiWrapper. submit then maps success, empty
 * and failure outcomes to small JSON bodies.
 */
package unnamed

import com.google.gson.JsonObject
import java.net.Proxy
import java.util.concurrent.CancellationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class BridgeConnectionFactory : NetworkMapper {

    override fun mapNetwork(networkWrapper: NetworkWrapper): SuspendRequester {
        logger.info("Creating bridge API for specific network {}", networkWrapper.network)
        // The network's socket factory sends every connection over that network rather than the
        // default route, and NO_PROXY keeps requests from going through a system proxy.
        return OkHttpClient.Builder()
            .proxy(Proxy.NO_PROXY)
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingConfig.logLevel))
            .addInterceptor(UserAgentInterceptor)
            .socketFactory(networkWrapper.network.socketFactory)
            .run {
                // Base URL: the device's fixed local address unless the device-address setting names another.
                Retrofit.Builder()
                    .baseUrl(AppPreferences.getBridgeRoot("http://192.168.10.1/"))
                    .validateEagerly(false)
                    .addConverterFactory(ResponseConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(build())
                    .build()
            }.run {
                create(DeviceInfoApi::class.java)
            }.run {
                CommunicationsApiWrapper(this)
            }
    }

    companion object {
        private val logger = LoggerProvider.l(BridgeConnectionFactory::class.java.simpleName)
    }

    class CommunicationsApiWrapper(bridgeApi: DeviceInfoApi) : ApiRepository(bridgeApi) {
        override suspend fun submit(body: RequestBody): Response<JsonObject> {
            val apiResult = try {
                mBridgeAPI.postSecureNetwork(body).run { ApiResponse.from(this) }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so coroutine cancellation still propagates; any other
                // exception becomes an ApiResponse error with no raw response.
                throw e
            } catch (e: Exception) {
                ApiResponse.error(e, null)
            }
            return when (val result = apiResult) {
                is ApiSuccess -> result.body.run { JsonObject().apply { addProperty("success", "true") } }.run {
                    Response.success(this, result.raw)
                }

                is ApiEmpty -> ApiResponse.error(NullPointerException("Unexpected Empty Response: ${result.raw}"), Response.success(null, result.raw))
                    .run {
                        // An empty body is treated as an error built from a NullPointerException,
                        // then re-wrapped as {"error":"<text>"} while keeping the raw response.
                        Response.error<JsonObject>(
                            """{"error":"${this.errorBody?.string().orEmpty()}"}""".toResponseBody("application/json".toMediaType()),
                            this.raw
                        )
                    }

                is ApiFailure -> result.run {
                    // Gson places the error text in an "error" property, so the text is escaped
                    // into valid JSON; a missing error body gives an empty string.
                    Response.error<JsonObject>(
                        JsonObject().also { it.addProperty("error", this.errorBody?.string().orEmpty()) }.toString().toResponseBody("application/json".toMediaType()),
                        this.raw
                    )
                }
            }
        }
    }
}
