/*
 * Reads, observes, writes and clears settings kept in two Preferences DataStores, picking the
 * secure store or the plain store from each key's isSecure flag. Every read goes through observe,
 * which streams the chosen store's data mapped to one key. get takes the first value from that
 * stream and, for cacheable keys, keeps it in a synchronized in-memory map. set writes the store
 * first, then updates the cache, and forwards the access token key to PelneTroAccessConfig.
 * clearAll removes matching keys from both stores and empties the whole cache.
 */
package unnamed

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import java.util.Collections
import java.util.HashMap

/**
 * A repository class for managing application settings.
 * Provides functionalities to retrieve, observe, and update settings.
 * Uses caching to optimize repeated access.
 */
class AppSettingsRepository(
    private val secureStoreLazy: SuspendValueProvider<DataStore<Preferences>>,
    private val plainStoreLazy: SuspendValueProvider<DataStore<Preferences>>
) {
    private suspend fun getDataStore(secure: Boolean): DataStore<Preferences> {
        // Suspends until the provider has a store ready, so no store is requested before a setting
        // first needs it.
        return (if (secure) secureStoreLazy else plainStoreLazy).awaitValue()
    }

    /**
     * Values are never null: an absent setting is cached as NullSentinel so later get calls do not
     * read the store again.
     */
    private val cache: MutableMap<PreferenceKey<*>, Any> = Collections.synchronizedMap(HashMap())

    suspend fun clearAll(scope: AccessScope) {
        TAG.info("Clearing all settings for scope: $scope...")
        // App matches every key, and any other scope matches names prefixed with its id and a
        // colon; for example, id "user" removes "user:theme" but keeps "username".
        val predicate: (Preferences.Key<*>) -> Boolean = when (scope) {
            AccessScope.App -> { _ -> true }
            else -> { key -> key.name.startsWith(scope.id + ":") }
        }
        getDataStore(true).clear(predicate)
        getDataStore(false).clear(predicate)
        // Every cache entry is dropped, including entries for keys the predicate kept, so they are
        // re-read from the stores on the next get.
        cache.clear()
    }

    suspend fun <T> get(setting: PreferenceKey<T>): T? {
        return if (!setting.allowCache) {
            observe(setting).first()
        } else {
            val cached = cache.getOrPut(setting) {
                // On a miss, the first emitted value is stored, and a null is replaced with
                // NullSentinel because the map cannot hold null.
                observe(setting).first() ?: NullSentinel
            }
            if (cached != NullSentinel) {
                @Suppress("UNCHECKED_CAST")
                cached as T
            } else null
        }
    }

    fun <T> observe(setting: PreferenceKey<T>): Flow<T?> {
        // flow defers the store lookup until collection, and distinctUntilChanged drops emissions
        // caused by changes to other keys.
        return flow { emitAll(getDataStore(setting.isSecure).data) }
            .map { it[setting.key] }
            .distinctUntilChanged()
    }

    private suspend fun <T> DataStore<Preferences>.putOrRemove(key: Preferences.Key<T>, value: T?) {
        edit { preferences ->
            if (value == null) preferences.remove(key)
            else preferences[key] = value
        }
    }

    private fun <K, V: Any> MutableMap<K, V>.putOrRemoveEntry(key: K, value: V?) {
        if (value == null) remove(key) else put(key, value)
    }

    suspend operator fun <T> set(setting: PreferenceKey<T>, value: T?) {
        if (log.isLoggable(Log.VERBOSE)) {
            // Secure values are masked so they never reach the verbose log.
            val shownValue: Any? = if (setting.isSecure) "[SECURE]" else value
            log.verbose("Set setting: ${setting.name} = $shownValue, scope: ${setting.scope}")
        }

        getDataStore(setting.isSecure)
            .putOrRemove(setting.key, value)

        // The cache changes only after the store edit returns; a null value removes the entry, so
        // the next get reads the store.
        if (setting.allowCache) {
            cache.putOrRemoveEntry(setting, value)
        }
        when (setting) {
            // A value that is not a String is passed on as null.
            PreferenceKeys.accessToken -> PelneTroAccessConfig.setAccessToken(value as? String)
            else -> {}
        }
    }

    private suspend fun DataStore<Preferences>.clear(predicate: (Preferences.Key<*>) -> Boolean) {
        // All matching keys are removed inside one edit transaction.
        edit { prefs ->
            for ((key, _) in prefs.asMap()) {
                if (predicate(key)) {
                    prefs.remove(key)
                }
            }
        }
    }

    companion object {
        private val TAG = LunaLoggerFactory.getLogger("AppSettingsRepository")
        private val log = TAG.wrap(false)
        private val NullSentinel = Any()
    }
}
