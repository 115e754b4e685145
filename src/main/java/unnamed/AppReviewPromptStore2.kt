/*
 * Stores two boolean flags for the app review prompt in a Preferences DataStore. One key is read
 * and written through the required-state methods. The other is read as a flow and set to false by
 * clearAppReviewPrompt and to true by refreshAppReviewPrompt. Each read flow maps every DataStore
 * emission to its flag and yields false while the key has never been written.
 */
package unnamed

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AppReviewPromptStore2(
    private val store: DataStore<Preferences>
) : AppReviewPromptStore {

    companion object {

        /**
         * These strings are the stored key names, so renaming one leaves values saved under the
         * old name unread.
         */
        val dismissedKey: Preferences.Key<Boolean> = booleanPreferencesKey("wasAppReviewPromptDismissed")
        val requiredKey: Preferences.Key<Boolean> = booleanPreferencesKey("isAppReviewPromptRequired")
    }

    override fun getAppReviewPromptRequiredState(): Flow<Boolean> {
        return store.data.map { prefs ->
            prefs[requiredKey] ?: false
        }
    }
    
    // Emits whether the review prompt was dismissed.
    override fun observeAppReviewPromptRequired(): Flow<Boolean> {
        return store.data.map { prefs ->
            prefs[dismissedKey] ?: false
        }
    }

    override suspend fun setAppReviewPromptRequired(isAppReviewPromptRequired: Boolean) {
        store.edit { prefs ->
            prefs[requiredKey] = isAppReviewPromptRequired
        }
    }

    override suspend fun clearAppReviewPrompt() {
        store.edit { prefs ->
            prefs[dismissedKey] = false
        }
    }

    override suspend fun refreshAppReviewPrompt() {
        store.edit { prefs ->
            prefs[dismissedKey] = true
        }
    }
}
