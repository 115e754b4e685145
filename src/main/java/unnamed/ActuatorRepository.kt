package unnamed

import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorActuator

/**
 * The window actuators of a window system, with the calls that the window actuator screens make on it.
 */
interface ActuatorRepository {
    suspend fun getActuators(systemId: String): Result<List<WindowActuatorActuator>>

    /** Forgets the actuator (after its factory reset). */
    suspend fun removeActuator(actuatorId: String)
}
