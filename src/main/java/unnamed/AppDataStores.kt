package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// The two stores of AppSettingsRepository (AppModule.provideAppSettings): the encrypted one and
// the plain one. No file gives their file names: each is named as its accessor, as the app's
// other stores are (appUpdateStorage).
private val Context.secureAppDataStore: DataStore<Preferences> by securePreferencesDataStore("appDataStore")

private val Context.plainAppSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "appSettingsDataStore")

fun appDataStore(context: Context): DataStore<Preferences> = context.applicationContext.secureAppDataStore

fun appSettingsDataStore(context: Context): DataStore<Preferences> = context.applicationContext.plainAppSettingsDataStore
