package unnamed

import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorRemote

/**
 * The remotes of a window system, with the calls that the window actuator screens make on it.
 */
interface RemoteRepository {
    suspend fun getRemotes(systemId: String): Result<List<WindowActuatorRemote>>

    /** Forgets the remote (after its factory reset). */
    suspend fun removeRemote(remoteId: String)
}
