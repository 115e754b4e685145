package unnamed

import java.net.Proxy

class NetworkBridgeFactory : NetworkMapper {
    override fun mapNetwork(networkWrapper: NetworkWrapper): SuspendRequester {
        LOGGER.info(
            "Creating bridge API for specific network {}",
            networkWrapper.network
        )

        // No proxy, so requests go straight out on the bound network.
        val httpClientBuilder = HttpClientBuilder()
            .M(Proxy.NO_PROXY)
            .a(HttpLogger().d(LogLevelProvider.getLogLevel()))
            .a(UserAgentInterceptor)

        // Bind the client's sockets to the given network
        val socketFactory = networkWrapper.network.socketFactory
        val httpClient = httpClientBuilder
            .h0(socketFactory)

        // Fixed base address: every bridge call targets this host.
        val bridgeApi = RetrofitBuilder()
            .d("http://192.168.10.1/")
            .h(false)
            .b(ResponseConverterFactory())
            .b(JsonConverterFactory.g(GsonProvider.getGson()))
            .a(BridgeCallAdapterFactory.create())
            .g(httpClient.c())
            .e()
            .c(BridgeApi::class.java)

        // Each call builds a fresh client and API, so nothing is shared between networks.
        return ApiRepository(bridgeApi)
    }

    companion object {
        private val LOGGER = tya.getLogger(NetworkBridgeFactory::class.java.simpleName)
    }
}
