/*
 * Tracks whether the user has completed each notice, cached as a boolean in DataStore. isComplete
 * checks the local cache first and falls back to the remote user-notification API only for keys
 * that are not local-only. markComplete writes locally first and then notifies the remote side. A
 * remote failure is only logged.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class NoticeCompletionRepository(
    private val context: Context,
    private val augustApi: AugustAPIClientWrapper
) {
    private val dataStore: DataStore<Preferences> = context.dataStore

    fun clearAllBlocking() = runBlocking {
        dataStore.edit { it.clear() }
    }

    private fun getKey(noticeKey: String): Preferences.Key<Boolean> {
        // Every notice flag is stored under a key with the "user:" prefix.
        return booleanPreferencesKey("user:$noticeKey")
    }

    /**
     * Checks in this order: cached value, then local-only keys (false), then the server.
     */
    suspend fun isComplete(key: NoticeCompletionKey): Boolean {
        val preferenceKey = getKey(key.key)
        val cachedValue = dataStore.data.first()[preferenceKey]

        if (cachedValue != null) {
            return cachedValue
        }

        if (key.isLocalOnly) {
            return false
        }

        val response = augustApi.getUserNotification(key.key)

        return if (response.isSuccess) {
            val shouldDisplay = response.value.shouldDisplay
            // A null or false shouldDisplay counts as complete and is cached, so the server is not
            // asked again.
            if (shouldDisplay != true) {
                dataStore.edit { it[preferenceKey] = true }
                true
            } else false
        } else
            true.also {
                LOG.error("Error checking notice completion: ${response.error}")
            }
    }

    suspend fun markComplete(key: NoticeCompletionKey) {
        val preferenceKey = getKey(key.key)
        // Already complete locally, so nothing is written and the server is not called.
        if (dataStore.data.first()[preferenceKey] == true) return

        // The local flag is written before the remote call, so a remote failure still leaves the
        // notice complete on this device.
        dataStore.edit { it[preferenceKey] = true }

        if (key.isLocalOnly) return

        val response = augustApi.sendNotificationType(key.key)
        if (response.isFailure)
            LOG.error("Error marking notice complete remotely for key: ${key.key}, ${response.error}")
    }

    companion object {
        private val LOG = LunaLoggerFactory.getLogger("NoticeCompletionRepository")
    }

}
