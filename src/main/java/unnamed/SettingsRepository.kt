package unnamed

import android.content.Context
import android.content.Intent

/**
 * The data layer of a settings screen (BaseSettingsRepository, ChimeSettingsRepository): it is
 * prepared with the screen's intent, loads and pushes settings, and reports to its listener
 * (BaseSettingsViewModel, which forwards to SettingsActivity).
 */
interface SettingsRepository {
    fun setListener(listener: SettingsCallback?)

    fun prepare(context: Context, data: Intent)

    fun loadSettings()

    fun pushSettingChange(setting: Setting)

    fun destroy()

    interface SettingsCallback {
        fun onLoadSettingsCompleted()

        fun onLoadError(err: Throwable)

        fun onItemsLoaded(settings: List<Setting>)

        /** A change the user pushed was applied. */
        fun onItemUpdated(setting: Setting)

        fun onUpdateError(setting: Setting, err: Throwable)

        /** The repository itself changed the setting. */
        fun onItemInvalidated(setting: Setting)

        fun onItemFailed(setting: Setting, err: Throwable)
    }
}
