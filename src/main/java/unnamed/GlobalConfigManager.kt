package unnamed

import android.content.Context
import com.bradalia.luna.system.globalconfig.GlobalConfig

/**
 * Keeps the last global config GlobalConfigService received in [GlobalConfigStore], the store the
 * app reads it from (AppPreferences.getGlobalConfig: API root, drawer).
 */
class GlobalConfigManager(context: Context) {

    private val store = GlobalConfigStore(context)

    /** The stored config, null before the first save. */
    fun loadConfig(): GlobalConfig? = if (store.hasCreatedTime()) GlobalConfig(store) else null

    /** Stores [config]; true when it differs from the one stored before. */
    fun saveConfig(config: GlobalConfig): Boolean {
        val changed = store.isConfigChanged(config)
        if (changed) {
            store.saveConfig(config)
        }
        return changed
    }
}
