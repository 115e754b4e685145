package unnamed

import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorHub

/**
 * The hub of a window system, with the calls that the window actuator screens make on it.
 */
interface HubRepository {
    suspend fun getHub(systemId: String): Result<WindowActuatorHub>
}
