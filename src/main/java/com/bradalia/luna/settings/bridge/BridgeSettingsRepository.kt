/*
 * Call setListener and prepare before loadSettings or pushSettingChange, because context, lockId
 * and bridgeId are set only in prepare and every later call reads them. loadSettings rebuilds the
 * keyed row map and reports the rows at once with placeholder values. It then fetches the bridge
 * and its offline flag together off the main thread and updates three rows in place.
 * pushSettingChange picks a server call by row key. Both report back to the same listener, and
 * both keep their subscriptions in one container that destroy clears.
 */
package com.bradalia.luna.settings.bridge

import android.content.Context
import android.content.Intent
import com.bradalia.luna.R
import com.bradalia.luna.model.settings.setting.BooleanSetting
import com.bradalia.luna.model.settings.setting.HeaderSetting
import com.bradalia.luna.model.settings.setting.ImmutableStringSetting
import com.bradalia.luna.model.settings.setting.ImmutableTitleSetting
import com.bradalia.luna.settings.base.viewmodel.GenericSettingsViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import unnamed.CompositeDisposable
import unnamed.LockBridgeRepository
import unnamed.LoggerProvider
import unnamed.Setting
import unnamed.SettingsRepository
import unnamed.Single

/**
 * The settings repository of the bridge settings screen (BridgeSettingsViewModel, in SettingsActivity,
 * made by class name from the launch intent). It reads the lock and bridge ids from the screen's launch
 * data, lists the rows the view model acts on (notify when offline, troubleshooting help, disconnect,
 * signal strength) with the bridge's firmware and serial, fills them from the bridge and its offline
 * notification, and pushes the offline-notification switch and the disconnect.
 */
class BridgeSettingsRepository : SettingsRepository {
    /**
     * Every callback goes through ?. so events that arrive before setListener, or after the
     * listener is set to null, are dropped.
     */
    private var listener: SettingsRepository.SettingsCallback? = null
    private val repository = LockBridgeRepository.create()
    private val disposables = CompositeDisposable()
    /**
     * Keyed so the load result can find its rows with getValue; insertion order makes
     * onItemsLoaded list the rows in the order loadSettings builds them.
     */
    private val settings = LinkedHashMap<String, Setting>()
    /**
     * Read before prepare has run, these lateinit fields throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var lockId: String
    private lateinit var bridgeId: String

    override fun setListener(listener: SettingsRepository.SettingsCallback?) {
        this.listener = listener
    }

    override fun prepare(context: Context, data: Intent) {
        this.context = context
        // The same launch data that BridgeSettingsViewModel.loadData reads.
        val json = JSONObject(data.getStringExtra(GenericSettingsViewModel.sharedKey)!!)
        // getString throws JSONException when a key is absent, so prepare fails outright instead
        // of leaving an id unset.
        lockId = json.getString("com.bradalia.lock_extras_key")
        bridgeId = json.getString("com.bradalia.bridge_extras_key")
    }

    override fun loadSettings() {
        val res = context.resources
        val loading = res.getString(R.string.wifi_setup_msg_loading)
        // Cleared so the map holds only the seven rows built below, even when loadSettings runs
        // again.
        settings.clear()
        // Firmware and serial start with the loading text. The switch is built with false
        // arguments and becomes usable only once the fetch below sets it.
        listOf(
            BooleanSetting(KEY_NOTIFY_WHEN_OFFLINE, false, false),
            ImmutableTitleSetting("wifisetup_troubleshooting_help", true, true, res.getString(R.string.wifi_setup_label_troubleshooting_help)),
            ImmutableTitleSetting(KEY_DISCONNECT, true, true, res.getString(R.string.wifi_setup_label_disconnect_lock)),
            HeaderSetting("wifisetup_device_information"),
            ImmutableTitleSetting("wifisetup_signal_strength", true, true, res.getString(R.string.wifi_setup_label_signal_strength)),
            ImmutableStringSetting(KEY_FIRMWARE, false, true, loading),
            ImmutableStringSetting(KEY_SERIAL, false, true, loading),
        ).forEach { settings[it.key] = it }
        // Reported before the fetch finishes, so the screen can show placeholders. toList hands
        // the listener a separate list, while the Setting objects stay shared.
        listener?.onItemsLoaded(settings.values.toList())

        // zip emits only when both requests succeed. If either one fails, the error branch runs
        // and no row is updated.
        disposables.add(Single.zip(repository.getBridge(bridgeId), repository.areOfflineNotificationsEnabled(bridgeId)) { bridge, notify ->
            bridge to notify
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (bridge, notify) ->
                settings.getValue(KEY_FIRMWARE).value = bridge.firmwareVersion ?: loading
                // A null firmware version or serial keeps the loading text instead of blanking the
                // row.
                settings.getValue(KEY_SERIAL).value = bridge.serial ?: loading
                // The switch gets the stored flag and is enabled only here, so it cannot be
                // toggled before the real value is known.
                settings.getValue(KEY_NOTIFY_WHEN_OFFLINE).apply {
                    value = notify
                    properties.isEnabled = true
                }
                // Only the three rows changed above are invalidated, then the load is reported
                // complete.
                listOf(KEY_FIRMWARE, KEY_SERIAL, KEY_NOTIFY_WHEN_OFFLINE).forEach { listener?.onItemInvalidated(settings.getValue(it)) }
                listener?.onLoadSettingsCompleted()
            }, { error ->
                LOG.error("Failed to load the settings of bridge $bridgeId (lock $lockId)", error)
                // On failure the rows keep their placeholder values, and the switch stays as it
                // was built.
                listener?.onLoadError(error)
            }))
    }

    override fun pushSettingChange(setting: Setting) {
        // The branches return different Single types, so the result is widened to Single<*> for
        // the one subscribe below.
        val change: Single<*> = when (setting.key) {
            // The row value is cast to Boolean here, so this row is expected to carry a Boolean.
            KEY_NOTIFY_WHEN_OFFLINE -> repository.updateOfflineNotifications(bridgeId, setting.value as Boolean)
            // The bridge is removed, then the lock's house is synchronized so the lock shows no bridge.
            KEY_DISCONNECT -> repository.disconnectBridge(bridgeId)
                .flatMap { repository.getLock(lockId) }
                .flatMap { lock -> repository.synchronizeHouse(context, lock.houseID) }
            else -> Single.error<Any>(IllegalArgumentException("No change is pushed for setting ${setting.key}"))
        }
        // The result is reported on the main thread. An unknown key reaches onUpdateError through
        // the Single.error built above.
        disposables.add(change
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener?.onItemUpdated(setting) }, { error -> listener?.onUpdateError(setting, error) }))
    }

    override fun destroy() {
        // Clears the load and push subscriptions added above so that they no longer call the
        // listener.
        disposables.clear()
    }

    companion object {
        private val LOG = LoggerProvider.getLogger(BridgeSettingsRepository::class.java)
        /**
         * These keys tie the rows built in loadSettings to the branches of pushSettingChange.
         */
        private const val KEY_NOTIFY_WHEN_OFFLINE = "wifi_setup_notify_when_offline"
        private const val KEY_DISCONNECT = "wifisetup_disconnect_lock"
        private const val KEY_FIRMWARE = "wifisetup_firmware_version"
        private const val KEY_SERIAL = "serial_number"
    }
}
