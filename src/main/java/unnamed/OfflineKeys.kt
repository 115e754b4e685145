package unnamed

import com.tallevo.ble.supporting.OfflineKey

/**
 * A lock's offline keys by state, as the server's OfflineKeys buckets list them: created (to be
 * loaded), loaded (on the lock), deleted (to be removed) and created HomeKit keys.
 */
data class OfflineKeys(
    val created: List<OfflineKey>,
    val loaded: List<OfflineKey>,
    val deleted: List<OfflineKey>,
    val createdhk: List<OfflineKey>,
)
