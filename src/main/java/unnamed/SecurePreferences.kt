/*
 * Supplies a property delegate that lazily builds one encrypted preferences DataStore per
 * delegate, backed by the file named by name. A serializer encrypts and decrypts values with the
 * SecureSettingsV1 keystore key. A corrupt file is logged, reported and replaced with empty
 * preferences.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.dataStoreFile
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import com.bradalia.luna.system.SecurePreferencesSerializer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.reflect.KProperty

private val LOGGER = LunaLoggerFactory.getLogger("SecurePreferencesDataStore")

internal fun securePreferencesDataStore(name: String) =
    object : PropertyDelegate<Context, DataStore<Preferences>> {
        // Volatile, so a store published under the lock is visible to threads that read it without
        // locking.
        @Volatile private var store: DataStore<Preferences>? = null

        override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> {
            // The second null check inside synchronized stops two threads from each creating a
            // DataStore for the same file. Only the first caller's Context is used, and later
            // calls return the saved store.
            return store ?: synchronized(this) {
                store ?: DataStoreFactory.create(
                    serializer = SecurePreferencesSerializer(
                        encrypt = { KeystoreCrypto.encryptData(keyAlias = EncryptionKeySpec.SecureSettingsV1, data = it) },
                        decrypt = { KeystoreCrypto.decryptData(keyAlias = EncryptionKeySpec.SecureSettingsV1, encryptedData = it) },
                    ),
                    corruptionHandler = ReplaceFileCorruptionHandler { ex ->
                        LOGGER.infoWithThrowable(ex, "Corrupted secure preferences file detected, resetting to defaults")
                        FirebaseCrashlytics.getInstance().recordException(ex)
                        // Returning empty preferences makes DataStore replace the corrupt file
                        // with defaults.
                        emptyPreferences()
                    },
                ) { thisRef.dataStoreFile(name) }
                    .also { store = it }
            }
        }
    }
