package unnamed

import androidx.annotation.Keep
import com.raizlabs.android.dbflow.sql.language.Delete
import kotlinx.coroutines.runBlocking

/**
 * Compatibility layer for AppSettingsRepository for facilitating migration from LunaConfig.
 */
@Keep
class AppSettingsRepositoryCompat(
    private val appSettings: AppSettingsRepository
) {
    /**
     * Lets non-suspending callers use the suspend repository by running each call through
     * runBlocking.
     */
    fun <T> get(setting: PreferenceKey<T>): T? {
        return runBlocking {
            appSettings.get(setting)
        }
    }

    fun isTrue(setting: PreferenceKey.BooleanKey): Boolean {
        return runBlocking {
            // A missing or null value counts as false; only an exact true passes.
            appSettings.get(setting) == true
        }
    }

    fun <T> set(setting: PreferenceKey<T>, value: T) {
        runBlocking {
            appSettings.set(setting, value)
        }
    }

    fun clearAll(scope: AccessScope) {
        runBlocking {
            appSettings.clearAll(scope)
        }
    }

    /**
     * Checks for any remaining settings in LunaConfig and moves the data into [AppSettingsRepository]
     * as required.
     */
    fun tryInitSettingsFromConfig() = runBlocking {
        // No LunaConfig instance means nothing to migrate, so this returns silently.
        val config = LunaConfig.getInstance() ?: return@runBlocking

        try {
            // Only run migration if current user is actually set
            config.currentUserId ?: return@runBlocking

            logger.info("Starting migration from LunaConfig to AppSettings")

            // Migrate data from LunaConfig to AppSettings
            overrideAppSettingsFromConfig(config)

            // Deleted only after every value is copied, so a failed copy leaves LunaConfig in
            // place.
            Delete.table(LunaConfig::class.java)

            logger.info("Migration from LunaConfig completed successfully")
        } catch (exception: Exception) {
            logger.error("Failed to migrate settings from LunaConfig", exception)
        }
    }

    private suspend fun overrideAppSettingsFromConfig(config: LunaConfig) {
        // Overwrites existing values unconditionally.
        appSettings[PreferenceKeys.currentUserId] = config.currentUserId
        appSettings[PreferenceKeys.accessToken] = config.userAccessToken
        appSettings[PreferenceKeys.favoriteHouseId] = config.favoriteHouseId
        appSettings[PreferenceKeys.autoUnlockDebug] = config.autoUnlockDebugNotifications
        appSettings[PreferenceKeys.hasSyncedLockCapabilities] = config.hasSyncedLockCapabilities
        appSettings[PreferenceKeys.vulcanDebugEnabled] = config.vulcanDebugging
        appSettings[PreferenceKeys.videoInNotificationEnabled] = config.videoInNotificationEnabled
        appSettings[PreferenceKeys.isIssSynced] = config.isIssSynced
        appSettings[PreferenceKeys.databaseSyncTime] = config.databaseSyncTime
    }

    companion object {
        private val logger = AppLoggerFactory.getLogger("AppSettingsCompat")
    }
}
