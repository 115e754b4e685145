/*
 * Declares the app's preference keys in one object, each with a storage name, a value type and an
 * AccessScope. @JvmStatic exposes each key to Java callers as a static getter.
 */
package unnamed

object PreferenceKeys {

    @JvmStatic
    val currentUserId = PreferenceKey.StringKey("current_user_id", AccessScope.User, true)
    @JvmStatic
    val accessToken = PreferenceKey.StringKey("access_token", AccessScope.User, true)
    @JvmStatic
    val favoriteHouseId = PreferenceKey.StringKey("favorite_house_id", AccessScope.User, true)
    @JvmStatic
    val databaseSyncTime = PreferenceKey.LongKey("database_sync_time", AccessScope.User)

    /**
     * autoUnlockDebug and vulcanDebugEnabled use AccessScope.App; every other key uses
     * AccessScope.User.
     */
    @JvmStatic
    val autoUnlockDebug = PreferenceKey.BooleanKey("auto_unlock_debug", AccessScope.App)
    @JvmStatic
    val hasSyncedLockCapabilities = PreferenceKey.BooleanKey("has_synced_lock_capabilities", AccessScope.User)
    @JvmStatic
    val vulcanDebugEnabled = PreferenceKey.BooleanKey("vulcan_debug_enabled", AccessScope.App)
    @JvmStatic
    val videoInNotificationEnabled = PreferenceKey.BooleanKey("video_in_notification_enabled", AccessScope.User)

    @JvmStatic
    val isIssSynced = PreferenceKey.BooleanKey("is_iss_synced", AccessScope.User)
}
