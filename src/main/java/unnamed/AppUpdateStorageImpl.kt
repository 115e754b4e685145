/*
 * Keeps app-update flags and a banner dismissal time in a Preferences DataStore and exposes them
 * as flows. Each reader maps the store's data to one key, so it emits again whenever the stored
 * preferences change. Each writer is a suspend edit of a single key.
 */
package unnamed

import androidx.annotation.VisibleForTesting
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AppUpdateStorageImpl(
    private val store: DataStore<Preferences>,
) : AppUpdateRepository {

    /**
     * The annotation marks these keys as private outside of tests.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    companion object {
        val isAppUpdateRequiredKey = booleanPreferencesKey("isAppUpdateRequired")
        val wasDialogDismissedKey = booleanPreferencesKey("wasDialogDismissed")
        val bannerDismissTimestampKey = longPreferencesKey("bannerDismissTimestamp")
    }

    override fun wasDialogDismissed(): Flow<Boolean> =
        store.data.map {
            // A key that was never written reads as false, the same as a cleared flag.
            it[wasDialogDismissedKey] ?: false
        }

    override suspend fun setIsAppUpdateRequired(isAppUpdateRequired: Boolean) {
        store.edit {
            it[isAppUpdateRequiredKey] = isAppUpdateRequired
        }
    }

    // Emits null while the banner has never been dismissed.
    override fun getBannerDismissTimestamp(): Flow<Long?> =
        store.data.map {
            it[bannerDismissTimestampKey]
        }

    override fun isAppUpdateRequired(): Flow<Boolean> =
        store.data.map {
            it[isAppUpdateRequiredKey] ?: false
        }

    override suspend fun setAppBannerWasDismissed() {
        // Stores wall-clock milliseconds since the epoch, so the banner timestamp flow switches
        // from null to this value.
        store.edit { it[bannerDismissTimestampKey] = System.currentTimeMillis() }
    }

    override suspend fun clearDialogWasDismissed() {
        // Writes false rather than removing the key, which readers cannot tell apart from an unset
        // flag.
        store.edit { it[wasDialogDismissedKey] = false }
    }

    override suspend fun setDialogWasDismissed() {
        store.edit {
            it[wasDialogDismissedKey] = true
        }
    }
}
