package standin

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.bradalia.luna.Luna
import com.bradalia.luna.ui.startup.AndroidKeyStoreStandIn
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Luna as a job test starts it (`@Config(application = StandInLuna::class)`): the web API stand-in is
 * started (once a JVM) and the app's API (and Wi-Fi device) address settings stored, as a user's earlier setting would be, before
 * Luna's own start makes the API client; the Android Keystore stand-in is installed, and the phone is
 * online (Wi-Fi with validated internet; Robolectric's network has no capabilities by default).
 */
open class StandInLuna : Luna() {
    override fun onCreate() {
        StandIn.start()
        AndroidKeyStoreStandIn.install()
        getSharedPreferences("com.bradalia.luna", MODE_PRIVATE).edit()
            .putString("debug.apiRoot", StandIn.API_ROOT)
            .putString("debug.bridgeRoot", StandIn.DEVICE_ROOT)
            .putBoolean("debug.globalConfigDisabled", true)
            .commit()
        val connectivity = getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        super.onCreate()
    }
}
