package unnamed

import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.setup.barcode2.models.CompatibleLocksModel
import com.bradalia.luna.utils.Result

/**
 * Handles operations related to lock compatibility checks - e.g. getting a list of currently compatible locks from the Cloud.
 */
class CompatibleLocksRepository {

    /**
     * One client per repository instance, built from AugustUtils.getAugustAPI() when the
     * repository is created.
     */
    private val locksApi = AugustAPIClientWrapper(AugustUtils.getAugustAPI())

    /**
     * The identifier is passed to the API unchanged.
     */
    suspend fun getCompatibleLocks(moduleSerialNumberOrUniversalDeviceID: String): Result<List<CompatibleLocksModel>> {
        return locksApi.getModuleCompatibleLocks(moduleSerialNumberOrUniversalDeviceID)
    }
}
