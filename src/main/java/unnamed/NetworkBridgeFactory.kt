/*
 * Builds, for a given network, a Retrofit client for DeviceInfoApi whose sockets come from that
 * network, then returns it wrapped in an ApiRepository as the SuspendRequester. Each mapNetwork
 * call makes a new OkHttp client and Retrofit instance.
 */
package unnamed

import java.net.Proxy
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

class NetworkBridgeFactory : NetworkMapper {
    override fun mapNetwork(networkWrapper: NetworkWrapper): SuspendRequester {
        LOGGER.info(
            "Creating bridge API for specific network {}",
            networkWrapper.network
        )

        // NO_PROXY keeps requests off any configured proxy, and the two interceptors run in the
        // order they are added.
        val httpClientBuilder = okhttp3.OkHttpClient.Builder()
            .proxy(Proxy.NO_PROXY)
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingConfig.logLevel))
            .addInterceptor(UserAgentInterceptor)

        // Bind the client's sockets to the given network
        val socketFactory = networkWrapper.network.socketFactory
        val httpClient = httpClientBuilder
            .socketFactory(socketFactory)

        // Base address: the fixed local one unless the device-address setting names another.
        val bridgeApi = Retrofit.Builder()
            .baseUrl(AppPreferences.getBridgeRoot("http://192.168.10.1/"))
            .validateEagerly(false)
            .addConverterFactory(ResponseConverterFactory())
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(GsonProvider.gson))
            .addCallAdapterFactory(BridgeCallAdapterFactory.create())
            .client(httpClient.build())
            .build()
            .create(DeviceInfoApi::class.java)

        // Retrofit tries converters in the order added, so ResponseConverterFactory gets each body
        // before Gson.
        return ApiRepository(bridgeApi)
    }

    companion object {
        private val LOGGER = LoggerProvider.getLogger(NetworkBridgeFactory::class.java.simpleName)
    }
}
