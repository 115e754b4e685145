/*
 * Forwards remote factory-reset calls to ApiClientWrapper: one fetches reset statuses, the other
 * posts a JSON body naming the device and the scanned locks. Neither method catches errors, so
 * callers get the wrapper's ApiResponse as it is.
 */
package unnamed

import com.bradalia.luna.network.http.ApiClientWrapper
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.FactoryResetStatusResponse

/**
 * Data source for remote factory reset requests
 */
class FactoryResetApi(
    private val apiClientWrapper: ApiClientWrapper
) {

    suspend fun fetchFactoryResetStatuses(): ApiResponse<List<FactoryResetStatusResponse>> {
        return apiClientWrapper.remoteFactoryReset()
    }

    suspend fun submitFactoryReset(
        deviceType: String,
        serialNumber: String,
        scannedLockIds: List<String>
    ): ApiResponse<Unit> {
        // IDs go into a Gson array in list order, duplicates included, under the key lockIDs.
        val lockIdsArray = JsonArray(scannedLockIds.size)
        scannedLockIds.forEach { lockIdsArray.add(it) }

        val jsonObject = JsonObject().apply {
            addProperty("deviceType", deviceType)
            addProperty("serialNumber", serialNumber)
            add("lockIDs", lockIdsArray)
        }
        return apiClientWrapper.sendRemoteFactoryResetRequest(jsonObject)
    }

    companion object
}
