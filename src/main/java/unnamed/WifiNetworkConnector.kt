/*
 * Connects the device to a Wi-Fi network by SSID and optional BSSID through Android's
 * ConnectivityManager. create chooses a WifiManagerWrapper by OS level. connect always requests
 * the IOT_AP kind of network, asks the wrapper for a network id, and hands everything to the
 * wrapper's connectToNetwork. The specifier wrapper builds a WifiNetworkSpecifier request and
 * passes it to connectWithRequest, which waits on a ConnectivityRequester that keeps offered
 * networks only if they pass an SSID filter. The result is an OperationOutcome carrying either the
 * network, a failure reason or a throwable.
 */
package unnamed

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.MacAddress
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import androidx.annotation.RequiresApi
import com.bradalia.luna.utils.hasPermission

class WifiNetworkConnector private constructor(val wrapper: WifiManagerWrapper) {
    /**
     * Selects the capability set in createRequestBuilder; connect only ever uses IOT_AP.
     */
    enum class NetworkType {
        INTERNET,
        IOT_AP,
    }

    sealed class WifiManagerWrapper(
        protected val context: Context,
        val wifiManager: WifiManager,
        val connectivityManager: ConnectivityManager,
    ) {
        fun connectWithRequest(
            networkRequest: NetworkRequest,
            ssid: String,
            requestTimeoutMs: Int,
            bindTraffic: Boolean,
        ): OperationOutcome<NetworkWrapper, RequestFailureReason, Throwable> {
            // Without location permission the network name can't be read, so every network is accepted
            val networkFilter: (Network) -> Boolean = when {
                // Both permissions are required. A network then passes only when its name is
                // non-null, non-blank and contains ssid as a substring, so ssid "Lock" also
                // matches "MyLock-2".
                context.hasPermission(ACCESS_COARSE_LOCATION) && context.hasPermission(ACCESS_FINE_LOCATION) -> {
                    { network ->
                        val name = WifiScanUtils.getNetworkName(context, network)
                        name !== null && name.ifBlank { null }
                            ?.contains(ssid)
                            ?: false
                    }
                }
                else -> { _ -> true }
            }

            // A rejected network is turned into null by takeIf before ConnectivityRequester sees
            // it; requestTimeoutMs and bindTraffic are passed through unchanged.
            val connectivityRequester = ConnectivityRequester(
                connectivityManager,
                networkRequest,
                requestTimeoutMs,
                bindTraffic,
                { network -> network.takeIf(networkFilter) }
            )

            return connectivityRequester.awaitResult()
        }

        abstract fun connectToNetwork(
            networkType: NetworkType,
            ssid: String,
            bssid: String?,
            networkId: Int,
            bindTraffic: Boolean,
        ): OperationOutcome<NetworkWrapper, RequestFailureReason, Throwable>

        abstract fun getNetworkId(
            networkType: NetworkType,
            ssid: String,
            bssid: String?,
        ): Int

        /**
         * INTERNET only adds the internet capability. IOT_AP requires a non-VPN Wi-Fi transport
         * and drops the INTERNET and TRUSTED capabilities, so an access point with no internet can
         * still satisfy the request.
         */
        fun createRequestBuilder(networkType: NetworkType): NetworkRequest.Builder = when (networkType) {
            NetworkType.INTERNET -> {
                NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            }
            NetworkType.IOT_AP -> {
                NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            }
        }

        class SpecifierWifiManagerWrapper(
            context: Context,
            wifiManager: WifiManager,
            connectivityManager: ConnectivityManager,
        ) : WifiManagerWrapper(context, wifiManager, connectivityManager) {
            /**
             * Returns 0 for every input; connectToNetwork in this wrapper never reads networkId.
             */
            override fun getNetworkId(
                networkType: NetworkType,
                ssid: String,
                bssid: String?,
            ): Int = 0

            /**
             * WifiNetworkSpecifier needs API 29, and create builds this wrapper only when SDK_INT
             * is above 28.
             */
            @RequiresApi(Build.VERSION_CODES.Q)
            override fun connectToNetwork(
                networkType: NetworkType,
                ssid: String,
                bssid: String?,
                networkId: Int,
                bindTraffic: Boolean,
            ): OperationOutcome<NetworkWrapper, RequestFailureReason, Throwable> {
                val networkSpecifier = WifiNetworkSpecifier.Builder().apply {
                    setSsid(ssid)
                    // A null bssid leaves the specifier matching by SSID alone; a malformed bssid
                    // makes MacAddress.fromString throw before any request is made.
                    bssid?.let { setBssid(MacAddress.fromString(it)) }
                }.build()

                val request = createRequestBuilder(networkType)
                    .setNetworkSpecifier(networkSpecifier)
                    .build()

                // Passes a timeout of 0; how ConnectivityRequester treats 0 is decided there.
                return connectWithRequest(request, ssid, 0, bindTraffic)
            }

            private companion object {
                val logger = LoggerProvider.l(SpecifierWifiManagerWrapper::class.java.simpleName)
            }
        }
    }

    /**
     * The id is fetched first because connectToNetwork takes it as input; with the specifier
     * wrapper it is always 0. bindTraffic defaults to false.
     */
    fun connect(
        ssid: String,
        bssid: String?,
        bindTraffic: Boolean = false,
    ): OperationOutcome<NetworkWrapper, RequestFailureReason, Throwable> = wrapper.run {
        val networkType = NetworkType.IOT_AP
        val networkId = getNetworkId(networkType, ssid, bssid)

        connectToNetwork(
            networkType = networkType,
            ssid = ssid,
            bssid = bssid,
            networkId = networkId,
            bindTraffic = bindTraffic,
        )
    }

    companion object {
        private val logger = LoggerProvider.k(WifiNetworkConnector::class.java)

        /**
         * If either system service is missing, logs the failure and throws IllegalStateException
         * via error().
         */
        @JvmStatic
        fun create(rootContext: Context): WifiNetworkConnector {
            val context = rootContext.applicationContext

            val wifiManager =  context.getSystemService(WifiManager::class.java)
                ?: let {
                    logger.f("Could not find the Wifi Manager")
                    error("Could not find the Wifi Manager")
                }

            val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
                ?: let {
                    logger.f("Could not find the Connectivity Manager")
                    error("Could not find the Connectivity Manager")
                }

            val wrapper = when {
                Build.VERSION.SDK_INT > 28 -> WifiManagerWrapper.SpecifierWifiManagerWrapper(
                    context = rootContext,
                    wifiManager = wifiManager,
                    connectivityManager = connectivityManager,
                )
                else -> TODO("Unsupported operation ATM, this may change in the revamp")
            }

            return WifiNetworkConnector(wrapper)
        }
    }
}
