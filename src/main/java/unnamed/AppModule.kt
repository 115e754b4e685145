/*
 * Builds the app's shared objects from a Context: a settings repository backed by two data stores,
 * a Bluetooth state provider and a date formatter. Each store is opened through lazyAsync on one
 * Unconfined scope.
 */
package unnamed

import android.app.Application
import android.content.Context
import com.tallevo.foundation.util.BluetoothStateProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class AppModule {

    fun provideAppSettings(context: Context): AppSettingsRepository {
        val appScope = CoroutineScope(Dispatchers.Unconfined)
        return AppSettingsRepository(
            secureStoreLazy = appScope.lazyAsync {
                // Each store's migration is applied inside also, before the store is handed to the
                // repository.
                appDataStore(context).also { AppSettingMigrations.migrateStrings(it) }
            },
            plainStoreLazy = appScope.lazyAsync {
                appSettingsDataStore(context).also { AppSettingMigrations.migrateSettings(it) }
            },
        )
    }

    fun provideContext(context: Application): Context = context

    fun provideBluetoothStateProvider(context: Context): BluetoothStateProvider = BluetoothStateProvider.getOrCreate(context)
    fun provideLocalizer(context: Context): DisplayDateFormatter = DisplayDateFormatter(locale = DateTimeUtils2.currentLocale(), context)
}
