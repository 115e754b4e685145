/*
 * Moves preference values from legacy keys to current keys in a DataStore, and tracks progress
 * with an integer version. Each entry point calls updateVersion with target 1. In one transaction,
 * updateVersion skips a store already at 1, migrates only a non-empty store, and then stamps
 * version 1. migrateStep further limits the migration to stores that are unversioned or at version
 * 0. Both entry points share one version key, so on a single store the second call changes
 * nothing.
 */
package unnamed

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object AppSettingMigrations {
    /**
     * migrateStep reads an absent entry as version 0.
     */
    private val versionKey = intPreferencesKey("store:version")

    suspend fun migrateSettings(store: DataStore<Preferences>) =
        updateVersion(store, 1) { runSettingsMigration(this) }

    suspend fun migrateStrings(store: DataStore<Preferences>) =
        updateVersion(store, 1) { runStringsMigration(this) }

    private fun runSettingsMigration(prefs: MutablePreferences) {
        prefs.applySettingsMigration()
    }

    private fun runStringsMigration(prefs: MutablePreferences) {
        prefs.applyStringsMigration()
    }

    // Moves a value stored under the setting's legacy key to its current key.
    private fun <T> MutablePreferences.moveSetting(
        setting: PreferenceKey<T>,
        keyFactory: (String) -> Preferences.Key<T>,
    ) {
        // The legacy key is rebuilt from setting.name with the caller's factory, whose type must
        // match setting.key.
        val legacyKey = keyFactory(setting.name)
        if (contains(legacyKey)) {
            // remove returns the old value, so the value is read and deleted in one step.
            this[setting.key] = remove(legacyKey)
        }
    }

    // An empty store is only stamped with the target version, not migrated.
    private suspend fun updateVersion(
        store: DataStore<Preferences>,
        targetVersion: Int,
        migrate: MutablePreferences.() -> Unit,
    ) {
        // The version check, the migration and the version stamp all happen in one updateData
        // transaction.
        store.updateData { prefs ->
            if (prefs[versionKey] == targetVersion) return@updateData prefs
            prefs.toMutablePreferences()
                .apply { if (asMap().isNotEmpty()) migrate() }
                .apply { this[versionKey] = targetVersion }
        }
    }

    private fun MutablePreferences.migrateStep(
        fromVersion: Int,
        toVersion: Int,
        migrate: MutablePreferences.() -> Unit,
    ) {
        val current = this[versionKey] ?: 0
        // For example, migrateStep(0, 1) runs on an unversioned store but not on a store at
        // version 1 or 2.
        if (current == fromVersion && current < toVersion) {
            migrate()
            this[versionKey] = toVersion
        }
    }

    private fun MutablePreferences.applySettingsMigration() = migrateStep(0, 1) {
        migrateSettingsKeys()
    }

    private fun MutablePreferences.migrateSettingsKeys() {
        with(PreferenceKeys) {
            // Each line moves one legacy entry, if present, to its current key.
            moveSetting(databaseSyncTime, ::longPreferencesKey)
            moveSetting(autoUnlockDebug, ::booleanPreferencesKey)
            moveSetting(hasSyncedLockCapabilities, ::booleanPreferencesKey)
            moveSetting(vulcanDebugEnabled, ::booleanPreferencesKey)
            moveSetting(videoInNotificationEnabled, ::booleanPreferencesKey)
            moveSetting(isIssSynced, ::booleanPreferencesKey)
        }
    }

    private fun MutablePreferences.applyStringsMigration() = migrateStep(0, 1) {
        migrateStringKeys()
    }

    private fun MutablePreferences.migrateStringKeys() {
        with(PreferenceKeys) {
            moveSetting(currentUserId, ::stringPreferencesKey)
            moveSetting(accessToken, ::stringPreferencesKey)
            moveSetting(favoriteHouseId, ::stringPreferencesKey)
        }
    }
}
