/*
 * Exposes on any Context one preferences DataStore, named noticeCompletion, for the whole process.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.dataStore : DataStore<Preferences> by preferencesDataStore(
    name = "noticeCompletion"
)
