/*
 * Backs a Wi-Fi setup settings screen for one lock and its bridge. The screen shows the lock's
 * connection state, an offline-notification toggle, troubleshooting and disconnect actions, and
 * the bridge's firmware version and serial number. readArguments must run before loadSettings,
 * because every load and action reads the two lateinit ids it stores. loadSettings publishes the
 * full list of settings first, then loads the lock, the bridge and the notification flag from
 * LockBridgeRepository, and fills in each row or marks it with an error. Every subscription
 * started here is added to one CompositeDisposable.
 */
package unnamed

import android.content.res.Resources
import com.bradalia.luna.R
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.settings.setting.BooleanSetting
import com.bradalia.luna.model.settings.setting.HeaderSetting
import com.bradalia.luna.model.settings.setting.ImmutableStringSetting
import com.bradalia.luna.model.settings.setting.ImmutableTitleSetting
import com.bradalia.luna.model.settings.setting.SectionSeparator
import com.bradalia.luna.model.settings.setting.StatusSetting
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

class WifiSetupSettingsViewModel : BaseSettingsViewModel() {

    private val logger: Logger4 = LoggerProvider.k(WifiSetupSettingsViewModel::class.java)

    private lateinit var mLockId: String
    /**
     * Stays null until onLockLoaded runs; while it is null, disconnectLock only logs.
     */
    private var lock: Lock? = null

    private val disposables = CompositeDisposable()

    private val repository: LockBridgeRepository = LockBridgeRepository.getInstance()

    private lateinit var mBridgeId: String
    private var bridge: Bridge? = null

    /**
     * Disposes itself on either outcome and only logs. Changes to the disconnect row are made by
     * reportDisconnectLockSuccess and reportDisconnectLockError.
     */
    private class DisconnectBridgeObserver(private val bridgeId: String) : ix5<Boolean>() {

        private val logger: Logger4 = LoggerProvider.k(DisconnectBridgeObserver::class.java)

        override fun onSuccess(t: Boolean) {
            dispose()
            logger.s("Successfully disconnected bridge with id={}", bridgeId)
        }

        override fun onError(e: Throwable) {
            dispose()
            logger.s("Failed disconnect bridge with id={}", bridgeId)
        }

    }

    /**
     * Generic subscriber that disposes itself and logs either the value or the error;
     * updateOfflineNotifications uses it.
     */
    private class LoggingObserver<T>() : ix5<T>() {

        private val logger: Logger4 = LoggerProvider.k(LoggingObserver::class.java)

        override fun onSuccess(t: T) {
            dispose()
            logger.y("onSuccess(): {}", t)
        }

        override fun onError(e: Throwable) {
            dispose()
            logger.B("onError()", e)
        }

    }

    protected override fun createSettingsOrganizer(): SettingsOrganizer = SettingOrderSorter()

    /**
     * Both keys are read with getString, which throws JSONException when a key is missing. If the
     * bridge key is missing, mLockId is set but mBridgeId stays unset.
     */
    @Throws(JSONException::class)
    protected override fun readArguments(arguments: JSONObject) {
        mLockId = arguments.getString("com.bradalia.lock_extras_key")
        mBridgeId = arguments.getString("com.bradalia.bridge_extras_key")
    }

    protected override fun loadSettings() {
        val res: Resources = getResources()
        // The whole list is published before any load starts, so every key exists before a handler
        // sets its value or error. The firmware and serial rows start with the same string
        // resource.
        setSettings(
            listOf(
                StatusSetting(KEY_LOCK_CONNECTION_STATE, false, false, 2131231266, R.string.wifi_setup_msg_searching_for_lock),
                SectionSeparator("separator_1"),
                BooleanSetting(KEY_WIFI_SETUP_NOTIFY_WHEN_OFFLINE, false, false),
                ImmutableTitleSetting(
                    "wifisetup_troubleshooting_help",
                    true,
                    true,
                    res.getString(R.string.wifi_setup_label_troubleshooting_help)
                ),
                ImmutableTitleSetting(
                    "wifisetup_disconnect_lock",
                    true,
                    true,
                    res.getString(R.string.wifi_setup_label_disconnect_lock)
                ),
                HeaderSetting("wifisetup_device_information"),
                ImmutableTitleSetting(
                    "wifisetup_signal_strength",
                    true,
                    true,
                    res.getString(R.string.wifi_setup_label_signal_strength)
                ),
                ImmutableStringSetting(
                    "wifisetup_firmware_version",
                    false,
                    true,
                    res.getString(2132019299)
                ),
                ImmutableStringSetting(
                    "serial_number",
                    false,
                    true,
                    res.getString(2132019299)
                )
            )
        )

        // Each of the three loads has its own handler pair, so an error handler marks only the
        // rows of its own load. The bridge and notification loads also carry a RetryConfig.Policy
        // of 30 with 2 seconds, which the lock load lacks.
        val lockLoad: Single<Lock> = repository.getLock(mLockId)
            .l0(Schedulers.c())
            .F(::onLockLoaded)
            .C(::reportLockLoadError)

        val bridgeLoad: Single<Bridge> = repository.getBridge(mBridgeId)
            .l0(Schedulers.c())
            .j0(RetryConfig.Policy(30, 2L, TimeUnit.SECONDS))
            .F(::onBridgeLoaded)
            .C(::reportBridgeLoadError)

        val notificationsLoad: Single<Boolean> = repository.areOfflineNotificationsEnabled(mBridgeId)
            .l0(Schedulers.c())
            .j0(RetryConfig.Policy(30, 2L, TimeUnit.SECONDS))
            .F(::onBridgeOfflineNotificationsSettingLoaded)
            .C(::reportOfflineSettingLoadError)

        // logLoadCompleted is attached to the combination of the three loads, not to any single
        // one of them.
        Single.Z(lockLoad, bridgeLoad, notificationsLoad)
            .s(::logLoadCompleted)
            .M0(Schedulers.c())
            .H0()
            .also(block = disposables::b)
    }

    override fun onSettingClicked(setting: Setting<*>) {
        // Only the disconnect action and the offline toggle accept clicks. Any other key, such as
        // wifisetup_signal_strength, throws an exception that names the setting and both ids.
        when {
            setting.key == "wifisetup_disconnect_lock" -> disconnectLock()
            setting.key == KEY_WIFI_SETUP_NOTIFY_WHEN_OFFLINE -> {
                updateOfflineNotifications(setting)
            }
            else -> throw IllegalStateException(
                String.format(
                    Locale.US,
                    "Modifications to setting '%s' is not allowed (bridge=%s, lock=%s).",
                    setting, mBridgeId, mLockId
                )
            )
        }
    }

    private fun updateOfflineNotifications(setting: Setting<*>) {
        // The clicked setting's value is cast to Boolean and treated as the requested state.
        val enabled = setting.value as Boolean
        repository.updateOfflineNotifications(mBridgeId, enabled)
            .l0(Schedulers.c())
            .j0(RetryConfig.Policy(2, 2L, TimeUnit.SECONDS))
            .J { repository.areOfflineNotificationsEnabled(mBridgeId).j0(RetryConfig.Policy(4, 2L, TimeUnit.SECONDS)) }
            .F { verifyOfflineNotifications(enabled, it) }
            .C { verifyOfflineNotifications(enabled, !enabled) }
            .m0(LoggingObserver())
            .also { disposables.add(it) }
    }

    private fun onBridgeOfflineNotificationsSettingLoaded(notify: Boolean) {
        // Both calls pass true as the last argument, as every load handler does.
        setSettingValue(KEY_WIFI_SETUP_NOTIFY_WHEN_OFFLINE, notify, true)
        setSettingState(KEY_WIFI_SETUP_NOTIFY_WHEN_OFFLINE, SettingState(3), true)
    }

    /**
     * On a mismatch, the toggle is reset to the remote value and given an error naming the bridge,
     * the key and the attempted value. On a match, only the value is set. Both paths pass false,
     * unlike the load handlers.
     */
    private fun verifyOfflineNotifications(enabled: Boolean, remoteValue: Boolean) {
        if (enabled != remoteValue) {
            val warning: String = String.format(
                Locale.US,
                "Failed in check against the remote value for offline notifications enabled (bridge=%s, setting=%s, attempted-value=%s)",
                mBridgeId, KEY_WIFI_SETUP_NOTIFY_WHEN_OFFLINE, enabled
            )

            setSettingValue(KEY_WIFI_SETUP_NOTIFY_WHEN_OFFLINE, remoteValue, false)
            setSettingError(
                KEY_WIFI_SETUP_NOTIFY_WHEN_OFFLINE,
                RuntimeException(warning),
                false
            )
        } else {
            logger.r("Successfully changed the offline notifications enabled to {} (bridge={})", remoteValue, mBridgeId)
            setSettingValue(KEY_WIFI_SETUP_NOTIFY_WHEN_OFFLINE, remoteValue, false)
        }
    }

    private fun disconnectLock() {
        // The state is set before the null check, so a click made before the lock has loaded still
        // changes the row's state and then only logs.
        setSettingState("wifisetup_disconnect_lock", SettingState(0), true)
        if (lock == null) {
            logger.D("Lock is not available")
            return
        }
        // The lock is copied into a local val so the lambdas below act on this Lock object even if
        // the field changes later.
        val lock = lock!!

        // The lambdas given to J first synchronize the lock's house, then clear lock.bridge and
        // save the lock.
        repository.disconnectBridge(mBridgeId)
            .j0(RetryConfig.Policy(30, 2L, TimeUnit.SECONDS))
            .l0(Schedulers.c())
            .E { logger.b("disconnecting bridge...") }
            .J { repository.synchronizeHouse(getContext(), lock.houseID) }
            .J { lock.bridge = null; repository.saveLock(lock) }
            .z { logger.b("disconnecting bridge completed") }
            .F(::reportDisconnectLockSuccess)
            .C(::reportDisconnectLockError)
            .m0(DisconnectBridgeObserver(bridgeId = mBridgeId))
            .also { disposables.add(it) }
    }

    private fun onLockLoaded(lock: Lock) {
        // Kept for disconnectLock. The connection row's value becomes a Pair of a drawable and a
        // message naming the lock.
        this.lock = lock

        val res: Resources = getResources()
        setSettingValue(
            KEY_LOCK_CONNECTION_STATE,
            res.getDrawable(2131231267, null) to res.getString(R.string.wifi_setup_msg_connected_to, lock.name),
            true
        )
    }

    private fun onBridgeLoaded(it: Bridge) {
        this.bridge = it

        val res: Resources = getResources()
        // An empty firmware version or serial number is replaced by the wifi_setup_msg_loading
        // text, so the row never shows an empty value.
        setSettingValue(
            "wifisetup_firmware_version",
            if (StringUtils2.isEmpty(it.firmwareVersion)) res.getString(R.string.wifi_setup_msg_loading) else it.firmwareVersion,
            true
        )

        setSettingValue(
            "serial_number",
            if (StringUtils2.isEmpty(it.serial)) res.getString(R.string.wifi_setup_msg_loading) else it.serial,
            true
        )
    }

    private fun reportDisconnectLockError(error: Throwable) {
        // The error is recorded first, then the row gets SettingState(3), the same state the
        // toggle receives after it loads.
        setSettingError(
            "wifisetup_disconnect_lock",
            error,
            false
        )
        setSettingState("wifisetup_disconnect_lock", SettingState(3), true)
    }

    private fun reportDisconnectLockSuccess(disconnected: Boolean) {
        // The Boolean result is ignored, so any success marks the action completed.
        setSettingCompleted("wifisetup_disconnect_lock", false)
    }

    private fun reportLockLoadError(
        error: Throwable
    ) {
        // The lock id is logged through asIdentity, while reportBridgeLoadError logs the bridge id
        // unchanged.
        logger.a(String.format(Locale.US, "Failed to load Lock (id=%s)", asIdentity(mLockId)), error)
        setSettingError(KEY_LOCK_CONNECTION_STATE, error, true)
    }

    private fun reportBridgeLoadError(error: Throwable) {
        logger.f(String.format(Locale.US, "Failed to load Bridge (id=%s)", mBridgeId))
        // Both bridge rows get the error, and also the same wifi_setup_msg_loading text that
        // onBridgeLoaded uses for empty fields.
        setSettingError("wifisetup_firmware_version", error, true)
        setSettingError("serial_number", error, true)

        val res: Resources = getResources()
        setSettingValue(
            "wifisetup_firmware_version",
            res.getString(R.string.wifi_setup_msg_loading),
            true
        )

        setSettingValue(
            "serial_number",
            res.getString(R.string.wifi_setup_msg_loading),
            true
        )
    }

    private fun reportOfflineSettingLoadError(error: Throwable) {
        logger.f(String.format(Locale.US, "Failed to load offline notifications setting for Bridge (id=%s)", mBridgeId))
        // Only the error is recorded; the toggle's value is not changed here.
        setSettingError(
            KEY_WIFI_SETUP_NOTIFY_WHEN_OFFLINE,
            error,
            true
        )
    }

    private fun logLoadCompleted() {
        logger.C("Load Completed")
        // Within this class, notifySettingsLoaded is called only from here.
        notifySettingsLoaded()
    }

    /**
     * These keys are shared by the initial settings list, the load handlers and onSettingClicked.
     */
    companion object {
        const val KEY_WIFI_SETUP_NOTIFY_WHEN_OFFLINE = "wifi_setup_notify_when_offline"
        const val KEY_LOCK_CONNECTION_STATE = "lock_connection_state"
    }

}
