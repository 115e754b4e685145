/*
 * Thin suspend facade over the API client wrapper for bridge work: pairing and unpairing a lock on
 * a bridge, creating, resetting and fetching bridges, and checking whether one is online. Each
 * method passes its arguments straight through and returns the wrapper's Result unchanged, so any
 * failure reaches callers through that Result and is not caught or retried here.
 */
package unnamed

import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.bridge.CreateBridgeResponse
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result

class BridgeRepository2(
    private val mApi: AugustAPIClientWrapper,
) {
    suspend fun unpairBridge(bridgeID: String, lockId: String): Result<Unit> {
        return mApi.deleteLockFromCoronado(bridgeID, lockId)
    }

    suspend fun createBridge(
        mfgBridgeId: String,
        lockId: String,
        model: ServerType,
    ): Result<CreateBridgeResponse> = mApi.createBridgeFromModel(mfgBridgeId, lockId, model)

    suspend fun addLockToCoronado(bridgeID: String, lockId: String): Result<Unit> {
        return mApi.addLockToCoronado(
            bridgeID,
            lockId,
        )
    }

    suspend fun resetBridge(bridgeID: String): Result<Unit> = mApi.factoryResetCoronado(bridgeID)

    suspend fun getBridge(bridgeID: String): Result<Bridge> = mApi.getBridgeInfo(bridgeID)

    suspend fun getBridges(): Result<Map<String, Bridge>> = mApi.getUserBridgesCoroutine()

    suspend fun isBridgeOnline(bridgeID: String): Result<Boolean> = mApi.isBridgeOnline(bridgeID)
}
