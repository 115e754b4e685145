/*
 * Forwards a lock id to an API wrapper built from the shared client and returns the calibration
 * type resources it fetches.
 */
package unnamed

import com.bradalia.luna.model.calibration.calibrationModels.CalibrationTypeResourcesModel
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import java.io.IOException

class CalibrationRepository {
    private val api: AugustAPIClientWrapper =
        AugustAPIClientWrapper(AugustUtils.getAugustAPI())

    /**
     * The annotation declares IOException to Java callers; Kotlin callers need not catch it.
     */
    @Throws(IOException::class)
    suspend fun getCalibrationTypeResources(lockId: String): CalibrationTypeResourcesModel {
        return api.getCalibrationTypeResources(lockId)
    }
}
