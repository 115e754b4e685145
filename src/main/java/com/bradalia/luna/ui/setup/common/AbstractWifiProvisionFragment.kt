package com.bradalia.luna.ui.setup.common

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.location.LocationManagerCompat
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.alarms.hub_setup.wifi.PhoenixWifiProvisionFragment
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.ui.setup.bridge.VenusWifiProvisionFragment
import com.bradalia.luna.ui.setup.doorbell.MarsWifiProvisionFragment
import com.bradalia.luna.ui.setup.lock.titan.TitanWifiProvisionFragment
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.CompletableSubject
import java.util.concurrent.CancellationException
import javax.inject.Inject
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import com.bradalia.luna.wifi.setup.model.impl.ConnectionCredentials
import unnamed.DeviceComponentFactory
import unnamed.ProductType2
import unnamed.DoorbellRepository
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider

/**
 * Puts a device on the home Wi-Fi: picks the network (from a scan, when no SSID was given), sends
 * the credentials, then waits for the device to come online. Each device kind subclasses it for
 * its own screen and online check. Errors go to [onWifiConfigError], whose answer decides between
 * a retry (true) and failing [awaitProvisioning] with the error.
 */
abstract class AbstractWifiProvisionFragment : Fragment() {

    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var doorbellRepository: DoorbellRepository

    /** The device whose Wi-Fi is set up. */
    lateinit var firmwareCheckStarted: AugDevice

    /** The lock whose integrated Wi-Fi bridge is set up, or the lock a bridge serves. */
    lateinit var lock: Lock

    lateinit var alarmHub: AlarmHub

    var is24GhzOnly = false

    private var ssid: String? = null

    private var password: String? = null

    /** A doorbell's access point (SSID, BSSID), which the phone joins to hand over the credentials. */
    private var deviceAccessPoint: Pair<String, String?>? = null

    private val provisioning = CompletableSubject.create()

    private val disposables = CompositeDisposable()

    /** Inflates the provisioning screen into container for the chosen network. */
    abstract fun setupContentView(inflater: LayoutInflater, container: ViewGroup?, ssid: String?)

    /** Emits whether the device came online on the new network. */
    abstract fun waitForDeviceOnline(lock: Lock?, device: AugDevice): Single<Boolean>

    /** The networks offered to the user, from the scan results. */
    abstract fun filterScanResults(results: List<ScanResult>?): Single<List<ScanResult>>?

    abstract fun onWifiConfigComplete(ssid: String?)

    /** Emits true to retry the provisioning, false to fail it with the error. */
    abstract fun onWifiConfigError(error: Throwable?): Single<Boolean>

    abstract fun onWifiConfigStatusUpdate(ssid: String?, status: Int)

    /** Completes when the device is online on the chosen network; fails with the setup error. */
    fun awaitProvisioning(): Completable = provisioning

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        disposables.add(
            selectNetwork()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { networkName ->
                    setupContentView(layoutInflater, view as ViewGroup, networkName)
                    provision(networkName)
                }
                .subscribe(provisioning::onComplete, provisioning::onError)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    private fun provision(networkName: String): Completable {
        onWifiConfigStatusUpdate(networkName, 0)
        return sendCredentials(networkName, password.orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { onWifiConfigComplete(networkName) }
            .flatMap { waitForDeviceOnline(if (::lock.isInitialized) lock else null, firmwareCheckStarted) }
            .flatMapCompletable { online ->
                if (online) Completable.complete() else Completable.error(IllegalStateException("Device did not come online on $networkName"))
            }
            // A hook that throws instead of answering fails the provisioning with both errors.
            .onErrorResumeNext { error ->
                onWifiConfigError(error).flatMapCompletable { retry -> if (retry) provision(networkName) else Completable.error(error) }
            }
    }

    private fun sendCredentials(networkName: String, networkPassword: String): Single<String> {
        LOG.debug("Sending Wi-Fi credentials for {} to {}", networkName, firmwareCheckStarted.deviceType)
        if (::alarmHub.isInitialized) {
            return alarmHub.sendWifiCredentials(networkName, networkPassword)
        }
        if ((firmwareCheckStarted as? Bridge)?.model == Bridge.Model.LOCK) {
            return if (lock.is400SeriesLock) {
                lock.sendNetworkCredentialTo400SeriesLock(networkName, networkPassword)
            } else {
                lock.sendNetworkCredentialToLock(networkName, networkPassword)
            }
        }
        val device = firmwareCheckStarted
        if (device is Doorbell || device is Bridge) {
            return Single.fromCallable { sendCredentialsOverAccessPoint(device, networkName, networkPassword) }
        }
        return Single.error(UnsupportedOperationException("No Wi-Fi credential transport for ${firmwareCheckStarted.deviceType}"))
    }

    /**
     * A doorbell or a Connect (Venus) bridge takes the credentials on its own access point, as in
     * the Wi-Fi provisioning screens (DeviceComponentFactory): the device is registered for the
     * account (its bridge or key data), then the phone joins the access point and pushes them. A
     * bridge's access point is the scanned network that names its serial.
     */
    private fun sendCredentialsOverAccessPoint(device: AugDevice, networkName: String, networkPassword: String): String {
        val accessPoint = deviceAccessPoint ?: device.serial?.takeIf { it.isNotEmpty() }?.let { serial -> scanResults().firstOrNull { it.SSID.contains(serial) } }?.let { it.SSID to it.BSSID }
            ?: throw RuntimeException("The access point of ${device.serial} was not found")
        val lockId = if (::lock.isInitialized) lock.getID() else null
        val type = if (device is Doorbell) ProductType2.DOORBELL else ProductType2.VENUS
        val factory = DeviceComponentFactory()
        val deviceInfo = factory.toDeviceInfo(
            ConnectedDevice.WifiLocalWifiRemote(device.serial.orEmpty(), device.getID(), (device as? Bridge)?.getID(), lockId, type, accessPoint.first, accessPoint.second.orEmpty()),
            lockId
        )
        val registered = factory.createDeviceBundle(deviceInfo).addConnectedDevice(deviceInfo) { }
        registered.errorCode?.let { throw RuntimeException("Registering ${device.serial} failed: $it", registered.error) }
        // a bridge registered just now (POST bridges) is known by its new id from here on (its online wait asks by id)
        (device as? Bridge)?.takeIf { it.getID() == null }?.setID(registered.requireData().deviceIdentification.connectedDevice.bridgeId)
        val sent = factory.createConnectionForDevice(requireContext(), registered.requireData())
            .connect(registered.requireData(), ConnectionCredentials.WifiCredentials(networkName, null, networkPassword))
        sent.errorCode?.let { throw RuntimeException("Sending the Wi-Fi credentials failed: $it", sent.error) }
        return networkName
    }

    @Suppress("DEPRECATION")
    private fun scanResults(): List<ScanResult> =
        (requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).scanResults.orEmpty()

    /** The given SSID, or the one the user picks from the scan (asking its password if secured). */
    private fun selectNetwork(): Single<String> {
        ssid?.let { return Single.just(it) }
        val appContext = requireContext().applicationContext
        val wifiManager = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return Single.create<List<ScanResult>> { emitter ->
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    emitter.onSuccess(wifiManager.scanResults)
                }
            }
            appContext.registerReceiver(receiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
            emitter.setCancellable { appContext.unregisterReceiver(receiver) }
            @Suppress("DEPRECATION")
            val started = wifiManager.startScan()
            if (!started) emitter.onSuccess(wifiManager.scanResults)
        }
            .subscribeOn(Schedulers.io())
            .flatMap { results -> filterScanResults(results) ?: Single.just(emptyList()) }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(::pickNetwork)
            .flatMap(::askPassword)
    }

    private fun pickNetwork(results: List<ScanResult>): Single<ScanResult> = Single.create { emitter ->
        if (results.isEmpty()) {
            emitter.onError(IllegalStateException("No Wi-Fi network found"))
            return@create
        }
        MaterialDialog.Builder(requireContext())
            .title(R.string.setup_step_wifi_select_title)
            .items(results.map { it.SSID })
            .itemsCallback { _, _, which, _ -> emitter.onSuccess(results[which]) }
            .negativeText(R.string.common_cancel)
            .onNegative { _, _ -> emitter.onError(CancellationException("No network chosen")) }
            .cancelable(false)
            .show()
    }

    private fun askPassword(network: ScanResult): Single<String> {
        val secured = listOf("WEP", "PSK", "EAP", "SAE").any { network.capabilities.contains(it) }
        if (!secured) {
            password = ""
            return Single.just(network.SSID)
        }
        return Single.create { emitter ->
            MaterialDialog.Builder(requireContext())
                .title(network.SSID)
                .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .input(getString(R.string.settings_wifi_password), null, false) { _, input ->
                    password = input.toString()
                    emitter.onSuccess(network.SSID)
                }
                .negativeText(R.string.common_cancel)
                .onNegative { _, _ -> emitter.onError(CancellationException("No password entered")) }
                .cancelable(false)
                .show()
        }
    }

    companion object {
        private val LOG: Logger4 = LoggerProvider.k(AbstractWifiProvisionFragment::class.java)

        /**
         * The fragment for the device: a doorbell, a lock's integrated Wi-Fi bridge or a standalone
         * bridge. ssid and password may be null: the user then picks the network.
         */
        @JvmStatic
        fun newInstance(
            device: AugDevice,
            ssid: String?,
            password: String?,
            lock: Lock?,
            is24GhzOnly: Boolean?,
        ): AbstractWifiProvisionFragment {
            val fragment = when {
                device is Doorbell -> MarsWifiProvisionFragment()
                (device as? Bridge)?.model == Bridge.Model.LOCK -> TitanWifiProvisionFragment()
                else -> VenusWifiProvisionFragment()
            }
            fragment.firmwareCheckStarted = device
            // A doorbell is given its access point (SSID, BSSID); the user picks the home network.
            if (device is Doorbell) {
                fragment.deviceAccessPoint = ssid?.let { it to password }
            } else {
                fragment.ssid = ssid
                fragment.password = password
            }
            lock?.let { fragment.lock = it }
            fragment.is24GhzOnly = is24GhzOnly == true
            return fragment
        }

        @JvmStatic
        fun newInstance(alarmHub: AlarmHub): AbstractWifiProvisionFragment {
            val fragment = PhoenixWifiProvisionFragment()
            fragment.firmwareCheckStarted = alarmHub
            fragment.alarmHub = alarmHub
            return fragment
        }

        @JvmStatic
        fun getLogger(): Logger4 = LOG

        @JvmStatic
        fun setViewText(view: TextView, text: CharSequence) {
            view.text = text
        }

        /**
         * Completes once Wi-Fi and location (needed for the network scan) are on. While one is off,
         * a dialog sends the user to its settings and the check waits for the setting to change.
         */
        @JvmStatic
        fun checkWifiEnabled(activity: Activity): Completable {
            val wifiOn = Completable.create { emitter ->
                val wifiManager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                if (wifiManager.isWifiEnabled) {
                    emitter.onComplete()
                    return@create
                }
                val resolver = activity.contentResolver
                val uri = Settings.Global.getUriFor(Settings.Global.WIFI_ON)
                val dialog = MaterialDialog.Builder(activity)
                    .title(R.string.bridge_error_enable_wifi_dialog_title)
                    .content(R.string.bridge_error_enable_wifi_dialog_body)
                    .positiveText(R.string.bridge_error_enable_wifi_dialog_positive_btn)
                    .onPositive { _, _ -> activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) }
                    .cancelable(false)
                    .show()
                val observer = UriChangeObserver(null, Handler(Looper.getMainLooper()), uri, dialog, emitter, resolver)
                resolver.registerContentObserver(uri, false, observer)
                emitter.setCancellable { resolver.unregisterContentObserver(observer) }
            }
            val locationOn = Completable.create { emitter ->
                val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                if (LocationManagerCompat.isLocationEnabled(locationManager)) {
                    emitter.onComplete()
                    return@create
                }
                val receiver = LocationModeReceiver(activity.contentResolver, emitter)
                activity.registerReceiver(receiver, IntentFilter(LocationManager.MODE_CHANGED_ACTION))
                val dialog = MaterialDialog.Builder(activity)
                    .content(R.string.permission_enable_location)
                    .positiveText(R.string.bridge_error_enable_wifi_dialog_positive_btn)
                    .onPositive { _, _ -> activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
                    .cancelable(false)
                    .show()
                emitter.setCancellable {
                    activity.unregisterReceiver(receiver)
                    dialog.dismiss()
                }
            }
            return wifiOn.andThen(locationOn)
        }
    }
}
