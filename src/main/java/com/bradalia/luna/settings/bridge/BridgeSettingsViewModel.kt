/*
 * Drives the bridge settings screen, which createIntentWithTitle launches with a JSON object that
 * holds the lock and bridge ids; loadData reads both ids back using the same two keys. When the
 * user taps an item, its setting key picks the signal-strength screen, a support article or the
 * disconnect flow, and changed values are pushed to the repository. The disconnect flow fetches
 * perimeter rules on viewModelScope and pushes the change only after the user confirms a dialog.
 * The repository's result then arrives in onItemUpdated or onUpdateError, which show a message,
 * and a successful disconnect can close the screen.
 */
package com.bradalia.luna.settings.bridge

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.R
import com.bradalia.luna.settings.base.intent.SettingsActivityIntentFactories
import com.bradalia.luna.settings.base.viewmodel.GenericSettingsViewModel
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.AppComponent
import unnamed.BrandUrlBuilder
import unnamed.EntryCodeLength
import unnamed.GeofencePerimeterRulesFetcher
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.Setting
import unnamed.SupportArticle
import unnamed.ApiSuccess

class BridgeSettingsViewModel(application: Application) : GenericSettingsViewModel(application) {
    lateinit var deviceSetupRulesRepository : GeofencePerimeterRulesFetcher
    private lateinit var stateHolder : LockRepository
    private lateinit var mLockId : String
    private lateinit var bridgeId: String
    lateinit var mUrlCreator: BrandUrlBuilder

    @Throws(JSONException::class)
    override fun loadData(data: JSONObject) {
        // Injection runs before the ids are read, and nothing else in this class assigns
        // deviceSetupRulesRepository or mUrlCreator, which disconnectBridge and
        // openTroubleshootingHelp use.
        AppComponent.get().inject(this)
        // getString throws JSONException when a key is missing, which is why the method declares
        // it; the keys must match the ones createIntentWithTitle puts.
        mLockId = data.getString("com.bradalia.lock_extras_key")
        bridgeId = data.getString("com.bradalia.bridge_extras_key")
    }

    /**
     * Only codes 1 and 2 are handled; any other value falls through the when and does nothing.
     */
    override fun processUserInteraction(setting: Setting, userInteraction: Int) {
        // 1: the item's action was requested, 2: the item's value was changed
        when(userInteraction) {
            // Unknown keys are only logged, so a new action item needs its own branch here.
            1 -> when (setting.key) {
                "wifisetup_signal_strength" -> openSignalStrength()
                "wifisetup_disconnect_lock" -> disconnectBridge(setting)
                "wifisetup_troubleshooting_help" -> openTroubleshootingHelp()
                else -> LOGGER.warn("Action for item {} not implemented", setting.key)
            }
            2 -> requireRepository().pushSettingChange(setting)
        }
    }

    override fun onItemUpdated(setting: Setting) {
        super.onItemUpdated(setting)
        when(setting.key) {
            "wifi_setup_notify_when_offline" -> {
                // The cast assumes this setting holds a Boolean, and any other value type throws
                // ClassCastException; the message shown depends on whether the new value is true
                // or false.
                alertManager?.events?.withMessageRes(if (setting.value as Boolean) 2132020300 else 2132020299)
                    ?.withDuration(EntryCodeLength.SHORT)
                    ?.show()
            }
            "wifisetup_disconnect_lock" -> {
                LOGGER.info("Completed bridge disconnection")
                // notifyExit sits inside let, so the screen closes only when alertManager is
                // non-null.
                alertManager?.let { manager ->
                    manager.events.withMessageRes(2132017986)
                        .withDuration(EntryCodeLength.LONG)
                        .show()
                    notifyExit()
                }
            }
        }
    }

    override fun onUpdateError(setting: Setting, throwable: Throwable) {
        super.onUpdateError(setting, throwable)
        when(setting.key) {
            "wifi_setup_notify_when_offline" -> {
                alertManager?.events?.withMessageRes(2132020301)
                    ?.withDuration(EntryCodeLength.LONG)
                    ?.show()
            }
            "wifisetup_disconnect_lock" -> {
                LOGGER.info("Completed bridge disconnection")
                alertManager?.events?.withMessageRes(2132017985)
                    ?.withDuration(EntryCodeLength.LONG)
                    ?.show()
            }
            else -> LOGGER.warn(String.format(Locale.US, "Did not process setting change failure for setting with key=%s", setting.key), throwable)
        }
    }

    /**
     * The setting change is pushed only from a dialog's positive button, so an empty or failed
     * fetch, or a null alertManager, leaves the bridge connected and only logs.
     */
    fun disconnectBridge(setting: Setting){
        viewModelScope.launch {
            val result = deviceSetupRulesRepository.fetchPerimeterRules()
            when (result) {
                is ApiEmpty -> LOGGER.debug("Received empty response. " + result.message)
                is ApiFailure -> LOGGER.error("Received error response: " + result.error)
                is ApiSuccess -> {
                    val response = result.body
                    // Comparing with true makes a null canSetupDevice take the else branch, whose
                    // dialog has only the confirm button and no title, description or learn-more
                    // button.
                    if(response.canSetupDevice == true) {
                        alertManager
                            ?.state
                            ?.setCancelable(true)
                            ?.setTitle(R.string.bubbleshoot_unregister_dialogue_title)
                            ?.setContentView(R.string.wifi_setup_disconnect_description)
                            ?.addPositiveButton(2132021804) { _, _ ->
                                requireRepository().pushSettingChange(setting)
                            }
                            ?.addNegativeButton(R.string.button_learn_more) { _, _ -> }
                            ?.show()
                    } else {
                        alertManager
                            ?.state
                            ?.addPositiveButton(2132021804) { _, _ ->
                                requireRepository().pushSettingChange(setting)
                            }
                            ?.show()
                    }
                }
            }
        }
    }

    fun openTroubleshootingHelp() {
        forwardIntent(
            mUrlCreator.createViewIntent(SupportArticle.CONNECT_TROUBLESHOOTING)
        )
    }

    fun openSignalStrength() {
        // Only the lock id goes to the signal screen; bridgeId is not passed on.
        val title = resources.getString(R.string.bubbleshoot_wifi_strength_title)
        forwardIntent(BridgeWifiSignalSettingsViewModel.createIntent(getApplication(), title, mLockId)
        )
    }

    companion object {
        private val LOGGER = LoggerProvider.getLogger(
            BridgeSettingsViewModel::class.java
        )

        fun createIntent(
            context: Context,
            lockId: String,
            bridgeId: String,
        ): Intent {
            // The title comes from a string resource, and the rest of the work is delegated to
            // createIntentWithTitle.
            val title = context.getString(2132020921)
            return createIntentWithTitle(
                context,
                title,
                lockId, bridgeId
            )
        }

        fun createIntentWithTitle(
            context: Context,
            title: String,
            lockId: String,
            bridgeId: String,
        ): Intent {
            // The checked JSONException is wrapped in a RuntimeException so callers need not
            // handle it.
            try {
                // The view model and repository classes are paired here; loadData reads back the
                // same two keys from this JSON.
                return SettingsActivityIntentFactories.forViewModel(BridgeSettingsViewModel::class.java, BridgeSettingsRepository::class.java).createIntentWithData(
                    context,
                    title,
                    JSONObject()
                        .put("com.bradalia.lock_extras_key", lockId)
                        .put("com.bradalia.bridge_extras_key", bridgeId))
            } catch (e: JSONException) {
                throw RuntimeException("Failed to create intent for BridgeSettingsViewModel", e)
            }
        }
    }
}
