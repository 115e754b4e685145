/*
 * Backs the bridge Wi-Fi signal settings screen, which BridgeSettingsViewModel.openSignalStrength
 * launches through createIntent with a title and the lock id. loadData reads nothing from that
 * data. When a setting update fails, the view model logs the error and shows a long message whose
 * action is this object. Tapping that action calls onAction, which reloads the settings.
 */
package com.bradalia.luna.settings.bridge

import android.app.Application
import android.content.Context
import android.content.Intent
import com.bradalia.luna.R
import com.bradalia.luna.settings.base.intent.SettingsActivityIntentFactories
import com.bradalia.luna.settings.base.viewmodel.GenericSettingsViewModel
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import unnamed.EntryCodeLength
import unnamed.LoggerProvider
import unnamed.Setting
import unnamed.SnackbarMessage

class BridgeWifiSignalSettingsViewModel(application: Application) : GenericSettingsViewModel(application), SnackbarMessage.Action  {
    override fun loadData(data: JSONObject) {
        // nothing to read from the launch data
    }

    /**
     * This runs from the action on the error message built in onUpdateError, so it works as a
     * retry that reloads every setting rather than resending the failed change.
     */
    override fun onAction() {
        loadSettings()
    }

    override fun onUpdateError(setting: Setting, throwable: Throwable) {
        super.onUpdateError(setting, throwable)
        LOGGER.error(String.format(Locale.US, "Error when updating setting: %s", setting.key) , throwable)
        // Passing this as the action ties the message button to onAction above.
        alertManager?.events?.withMessageRes(R.string.kimchi_settings_fragment_settings_change_error)
            ?.withAction(2132018799, this)
            ?.withDuration(EntryCodeLength.LONG)
            ?.show()
    }

    companion object {
        private val LOGGER = LoggerProvider.getLogger(
            BridgeWifiSignalSettingsViewModel::class.java
        )

        fun createIntent(
            context: Context,
            title: String,
            lockId: String,
        ): Intent {
            // The checked JSONException is rethrown unchecked, so callers such as
            // openSignalStrength need no try block.
            try {
                return SettingsActivityIntentFactories.forViewModel(BridgeWifiSignalSettingsViewModel::class.java, BridgeWifiSignalSettingsRepository::class.java).createIntentWithData(
                    context,
                    title,
                    JSONObject()
                        .put("com.bradalia.lock_extras_key", lockId))
            } catch (e: JSONException) {
                throw RuntimeException("Failed to create intent for BridgeWifiSettingsViewModel", e)
            }
        }
    }
}
