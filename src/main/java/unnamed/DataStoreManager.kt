package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.alarmDataStore: DataStore<Preferences> by preferencesDataStore(name = "alarmDataStore")

/** Holds the preferences store of the alarm screens (the hub's firmware update state). */
class DataStoreManager(context: Context) {
    private val dataStore = context.applicationContext.alarmDataStore

    fun getDataStore(): DataStore<Preferences> = dataStore
}
