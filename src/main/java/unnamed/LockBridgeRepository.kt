/*
 * Gives callers one entry point for lock and bridge operations by forwarding each call to one of
 * five injected providers and returning its Single unchanged. Reads go to the data providers,
 * writes go to the modification providers, and house synchronization goes to the synchronizer. The
 * repository keeps no state of its own. The companion factory wires fixed default implementations,
 * and the constructor accepts any provider set.
 */
package unnamed

import android.content.Context
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.provider.data.impl.BridgeApiDataProvider
import com.bradalia.luna.model.provider.data.impl.LockStaticDataProvider
import com.bradalia.luna.model.provider.data.intf.BridgeDataProvider
import com.bradalia.luna.model.provider.data.intf.LockDataProvider
import com.bradalia.luna.model.provider.mod.impl.BridgeApiModProvider
import com.bradalia.luna.model.provider.mod.impl.LockObjectModProvider
import com.bradalia.luna.model.provider.mod.intf.BridgeModProvider
import com.bradalia.luna.model.provider.mod.intf.LockModProvider
import com.bradalia.luna.model.provider.sync.impl.HouseDBSynchronizer
import com.bradalia.luna.model.provider.sync.intf.HouseDataSynchronizer

class LockBridgeRepository(
    val lockDataProvider: LockDataProvider,
    val lockModProvider: LockModProvider,
    val bridgeDataProvider: BridgeDataProvider,
    val bridgeModProvider: BridgeModProvider,
    val houseDataSynchronizer: HouseDataSynchronizer
) {

    fun getBridge(bridgeId: String): Single<Bridge> {
        return bridgeDataProvider.getBridge(bridgeId)
    }

    fun disconnectBridge(bridgeId: String): Single<Any> {
        return bridgeModProvider.disconnectBridge(bridgeId)
    }

    fun saveLock(lock: Lock): Single<Boolean> {
        return lockModProvider.saveLock(lock)
    }

    fun getLock(lockId: String): Single<Lock> {
        return lockDataProvider.getLock(lockId)
    }

    /**
     * Writes the offline-notification flag through the bridge modification provider, while
     * areOfflineNotificationsEnabled reads it back from the separate bridge data provider.
     */
    fun updateOfflineNotifications(bridgeId: String, enabled: Boolean): Single<Boolean> {
        return bridgeModProvider.setOfflineNotificationsEnabled(bridgeId, enabled)
    }

    fun areOfflineNotificationsEnabled(bridgeId: String): Single<Boolean> {
        return bridgeDataProvider.areOfflineNotificationsEnabled(bridgeId)
    }

    fun synchronizeHouse(context: Context, houseId: String): Single<Boolean> {
        return houseDataSynchronizer.synchronizeHouse(context, houseId)
    }

    companion object {
        /**
         * Builds the repository from the static lock data provider, the object-based lock
         * modifier, the API-backed bridge providers and the database house synchronizer.
         */
        fun create(): LockBridgeRepository {
            return LockBridgeRepository(
                LockStaticDataProvider(),
                LockObjectModProvider(),
                BridgeApiDataProvider(),
                BridgeApiModProvider(),
                HouseDBSynchronizer()
            )
        }
    }
}
