/*
 * Declares a Preferences DataStore on Context, named appUpdateStorage, created lazily by the
 * property delegate.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.appUpdateStorage: DataStore<Preferences> by preferencesDataStore(name = "appUpdateStorage")
