package unnamed

import android.content.Context
import com.bradalia.luna.system.globalconfig.GlobalConfig

/**
 * Keeps the last global config GlobalConfigService received, in the app's private preferences
 * (file and key are this class's own names).
 */
class GlobalConfigManager(context: Context) {

    private val preferences = context.getSharedPreferences("GlobalConfigManager", Context.MODE_PRIVATE)

    /** The stored config, null before the first save. */
    fun loadConfig(): GlobalConfig? = preferences.getString(KEY_API, null)?.let(::GlobalConfig)

    /** Stores [config]; true when it differs from the one stored before. */
    fun saveConfig(config: GlobalConfig): Boolean {
        val changed = loadConfig() != config
        if (changed) {
            preferences.edit().putString(KEY_API, config.label).apply()
        }
        return changed
    }

    private companion object {
        const val KEY_API = "api"
    }
}
