package unnamed

import android.content.Context
import com.bradalia.luna.network.http.ApiClientWrapper
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

/**
 * The discovery step of a Wi-Fi device's setup from Android 10 (API 29) on, the counterpart of
 * WifiDeviceConnector2: the phone joins the device's access point later through a network request
 * (WifiNetworkConnector, no saved network), so discovery only prepares that connector and fetches
 * the server's key data for the device.
 */
class ModernConnectionPreparer(private val context: Context) : DeviceDiscoveryAgent {

    lateinit var mRemoteApiClient: ApiClientWrapper

    init {
        AppComponent.get().inject(this)
    }

    override fun discover(deviceInfo: DeviceInfo): OperationOutcome<DiscoveryInfo, ErrorReason, Throwable> {
        val connector = try {
            WifiNetworkConnector.create(context)
        } catch (error: IllegalStateException) {
            // create throws when the Wi-Fi or connectivity service is missing.
            return OperationOutcome(ErrorReason.ILLEGAL_DEVICE_STATE, error)
        }
        return OperationOutcome(Api29APNetworkInfo(connector, requestPublicKey(deviceInfo, mRemoteApiClient)))
    }
}
