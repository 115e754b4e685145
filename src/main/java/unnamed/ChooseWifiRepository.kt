/*
 * Fetches the Wi-Fi options for a lock through a wrapper around the shared API client.
 */
package unnamed

import com.bradalia.luna.model.chooseWifiOptionsModel.ChooseWifiOptionsModel
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result

class ChooseWifiRepository {
    private val api: AugustAPIClientWrapper =
        AugustAPIClientWrapper(AugustUtils.getAugustAPI())

    /**
     * Returns the wrapper's Result unchanged, so callers check success or failure themselves.
     */
    suspend fun getChooseWifiOptions(lockId: String): Result<ChooseWifiOptionsModel> {
        return api.getWifiOptions(lockId)
    }
}
