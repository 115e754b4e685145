package unnamed

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * The app's settings row of the old DBFlow database (table LunaConfig, keyed by configKey), as
 * LunaConfigEntityAdapter maps it; AppSettingsRepositoryCompat moves it into AppSettingsRepository.
 */
class LunaConfig : BaseModel() {
    @JvmField var configKey: String? = null
    @JvmField var currentUserId: String? = null
    @JvmField var userAccessToken: String? = null
    @JvmField var databaseSyncTime: Long = 0L
    @JvmField var favoriteHouseId: String? = null
    @JvmField var autoUnlockDebugNotifications: Boolean = false
    @JvmField var hasSyncedLockCapabilities: Boolean = false
    @JvmField var vulcanDebugging: Boolean = false
    @JvmField var videoInNotificationEnabled: Boolean = false
    @JvmField var isIssSynced: Boolean = false

    companion object {
        /** The stored settings row, or null when the table holds none. */
        @JvmStatic
        fun getInstance(): LunaConfig? = SQLite.select().from(LunaConfig::class.java).querySingle()
    }
}
