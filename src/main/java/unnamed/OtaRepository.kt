package unnamed

import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.ota.OtaDeviceList
import com.bradalia.luna.windowactuators.model.ota.OtaStatus

/**
 * The window actuator firmware updates of one window system, as WaOtaUpdateViewModel asks for
 * them: the devices with an update, the rollout's status, and starting the rollout. Written from
 * its callers; no file of the tree names the server routes behind it, so it has no implementation
 * here (nothing in the program starts the update screens).
 */
interface OtaRepository {
    suspend fun checkForUpdates(systemId: String): Result<OtaDeviceList>

    suspend fun getStatus(systemId: String): Result<OtaStatus>

    suspend fun upgrade(systemId: String): Result<Unit>
}
