package unnamed

import java.net.Proxy
import java.util.concurrent.CancellationException

class BridgeConnectionFactory : NetworkMapper {

    override fun mapNetwork(networkWrapper: NetworkWrapper): NetworkInfo2 {
        logger.y("Creating bridge API for specific network {}", networkWrapper.network)
        // Proxy is disabled and sockets come from the given network's own socket factory, so
        // requests go over that network rather than the default route.
        return fwc.a()
            .M(Proxy.NO_PROXY)
            .a(oc8().d(FeatureFlags.logLevel))
            .a(UserAgentInterceptor)
            .h0(networkWrapper.network.socketFactory)
            .run {
                // Base URL points at a fixed local address, so every call targets that one host.
                mte.b()
                    .d("http://192.168.10.1/")
                    .h(false)
                    .b(ResponseConverterFactory())
                    .b(zy7.g(GsonProvider.gson()))
                    .a(hye.d())
                    .g(c())
                    .e()
            }.run {
                c(BridgeApi::class.java) as DeviceInfoApi
            }.run {
                CommunicationsApiWrapper(this)
            }
    }

    companion object {
        private val logger = tya.l(BridgeConnectionFactory::class.java.simpleName)
    }

    class CommunicationsApiWrapper(bridgeApi: DeviceInfoApi) : ApiRepository(bridgeApi) {
        override suspend fun submit(body: EncryptedBody): jse<ib9> {
            val apiResult = try {
                bridgeApi.postSecureNetwork(body).run { ApiResult.from(this) }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so coroutine cancellation is not turned into an error
                // result.
                throw e
            } catch (e: Exception) {
                ApiResult.error(e, null)
            }
            // Success replaces the response body with an object holding only "success" set to
            // "true".
            return when (val result = apiResult) {
                is ApiSuccess -> result.body.run { ib9().apply { D("success", "true") } }.run {
                    jse.j(this, result.raw)
                }

                is ApiEmpty -> ApiResult.error(NullPointerException("Unexpected Empty Response: ${result.raw}"), jse.j(null, result.raw))
                    .run {
                        // An empty response counts as a failure, and its body is wrapped as JSON
                        // with an "error" field.
                        jse.d<ib9>(
                            lse.Companion.e(lrb.e.b("application/json"), """{"error":"${this.body()?.string().orEmpty()}"}"""),
                            this.raw
                        )
                    }

                is ApiFailure -> result.run {
                    // Failures reuse the same JSON error shape; a missing body gives an empty
                    // error string.
                    jse.d<ib9>(
                        lse.Companion.e(lrb.e.b("application/json"), """{"error":"${this.body()?.string().orEmpty()}"}"""),
                        this.raw
                    )
                }
            }
        }
    }
}
