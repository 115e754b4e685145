/*
 * Defines what a settings view model offers its screen: intent and bundle state handling, named
 * resources, a listener, user interactions and loading, with results coming back through the
 * listener.
 */
package com.bradalia.luna.settings.base.viewmodel

import android.content.Intent
import android.os.Bundle
import unnamed.IntentHandler
import unnamed.Setting
import unnamed.SettingsRepository.SettingsCallback
import unnamed.StateHandler
import java.io.IOException

interface SettingsViewModelContract : IntentHandler<Intent>, StateHandler<Bundle, Bundle> {
    /**
     * A null ref removes the named resource rather than storing null.
     */
    fun putResource(resourceName: String, ref: Any?)
    fun setListener(listener: SettingsViewModelListener?)
    @Throws(IOException::class)
    fun processUserInteraction(setting: Setting, userInteraction: Int)
    /** Saving may fail on the view model's state; the settings screen logs that and goes on. */
    @Throws(IOException::class)
    override fun save(bundle: Bundle)
    fun loadSettings()

    /**
     * Gets the repository callbacks relayed by the view model, plus forwarded intents and exit
     * requests.
     */
    interface SettingsViewModelListener : SettingsCallback {
        fun onIntent(intent: Intent)
        fun onExit()
    }
}
