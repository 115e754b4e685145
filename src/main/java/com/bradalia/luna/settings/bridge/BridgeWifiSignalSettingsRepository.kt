/*
 * The screen shows one read-only row. prepare must run first because it sets context and lockId.
 * loadSettings reports the row with loading text, then fetches the lock and sends it the telemetry
 * command on an io thread. It wraps the reply in RemoteLockStatus and maps that to an icon and
 * text pair on the main thread. pushSettingChange never sends anything.
 */
package com.bradalia.luna.settings.bridge

import android.content.Context
import android.content.Intent
import com.bradalia.luna.R
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.model.settings.setting.StatusSetting
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.settings.base.viewmodel.GenericSettingsViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import unnamed.AugustUtils
import unnamed.CompositeDisposable
import unnamed.LockBridgeRepository
import unnamed.LoggerProvider
import unnamed.Setting
import unnamed.SettingsRepository

/**
 * The settings repository of the bridge's Wi-Fi signal screen (BridgeWifiSignalSettingsViewModel, in
 * SettingsActivity). It reads the lock id from the screen's launch data, asks the lock's bridge for its
 * signals (the remote telemetry command, as WifiSignalStrengthActivity does) and shows the bridge's Wi-Fi
 * signal in one status row: weak at -65 or below, unavailable while the bridge is offline.
 */
class BridgeWifiSignalSettingsRepository : SettingsRepository {
    /**
     * Nullable; each callback uses ?. so nothing is reported without a listener.
     */
    private var listener: SettingsRepository.SettingsCallback? = null
    private val repository = LockBridgeRepository.create()
    private val disposables = CompositeDisposable()
    private lateinit var context: Context
    /**
     * lateinit: reading it before prepare throws UninitializedPropertyAccessException.
     */
    private lateinit var lockId: String

    override fun setListener(listener: SettingsRepository.SettingsCallback?) {
        this.listener = listener
    }

    override fun prepare(context: Context, data: Intent) {
        this.context = context
        // The launch data of BridgeWifiSignalSettingsViewModel.createIntent: the lock id alone.
        lockId = JSONObject(data.getStringExtra(GenericSettingsViewModel.sharedKey)!!).getString("com.bradalia.lock_extras_key")
    }

    override fun loadSettings() {
        // The row starts with the weak icon and the loading text until the telemetry reply
        // replaces its value.
        val signal = StatusSetting(KEY_SIGNAL, false, true, R.drawable.ic_signal_weak, R.string.loading)
        // Reported at once so the screen shows the placeholder while the command runs.
        listener?.onItemsLoaded(listOf(signal))

        // A new API wrapper is built on each load.
        val api = AugustAPIClientWrapper(AugustUtils.getAugustAPI())
        // runBlocking inside map blocks the io thread until the command returns. A failure in
        // getLock or in the command goes to the error branch, and the row keeps its loading text.
        disposables.add(repository.getLock(lockId)
            .map { lock -> RemoteLockStatus(lock.id, runBlocking { api.sendRemoteCommandSync(lock, Bridge.BridgeOperation.TELEMETRY, true, false, false, false) }) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ status ->
                signal.value = when {
                    // Offline is checked first, so an offline bridge shows as unavailable whatever
                    // its RSSI. Otherwise an RSSI of -65 or -80 counts as weak and -64 counts as
                    // good.
                    status.isBridgeOffline -> Pair(R.drawable.ic_signal_weak, context.getString(R.string.bridge_status_unavailable))
                    status.wifiRSSI <= -65 -> Pair(R.drawable.ic_signal_weak, context.getString(R.string.bridge_status_rssi_weak, status.wifiRSSI.toString()))
                    else -> Pair(R.drawable.ic_signal_strong, context.getString(R.string.bridge_status_rssi_good, status.wifiRSSI.toString()))
                }
                // Only after the value is set is the row invalidated, then the load is reported
                // complete.
                listener?.onItemInvalidated(signal)
                listener?.onLoadSettingsCompleted()
            }, { error ->
                LOG.error("Failed to load the Wi-Fi signal of the bridge of lock $lockId", error)
                listener?.onLoadError(error)
            }))
    }

    override fun pushSettingChange(setting: Setting) {
        // The row is read-only: every push is answered with onUpdateError and no call is made.
        listener?.onUpdateError(setting, IllegalArgumentException("No change is pushed for setting ${setting.key}"))
    }

    override fun destroy() {
        // Clears the pending load so that it no longer calls the listener.
        disposables.clear()
    }

    companion object {
        private val LOG = LoggerProvider.getLogger(BridgeWifiSignalSettingsRepository::class.java)
        /**
         * The same key as the signal-strength row in BridgeSettingsRepository.
         */
        private const val KEY_SIGNAL = "wifisetup_signal_strength"
    }
}
