package unnamed

import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorGroup

/**
 * The window actuator groups of a window system, with the calls that the group screens make on it.
 */
interface WindowActuatorGroupRepository {
    suspend fun getWindowGroup(systemId: String, groupId: String): Result<WindowActuatorGroup>

    suspend fun deleteWindowGroup(systemId: String, groupId: String): Result<Unit>

    suspend fun fetchGroups(systemId: String): Result<List<WindowActuatorGroup>>

    /** Links the window group to one of the remote's groups. */
    suspend fun assignGroup(systemId: String, remoteId: String, remoteGroupId: String, groupId: String): Result<Unit>

    /** Unlinks the remote's group from its window group. */
    suspend fun unassignGroup(systemId: String, remoteId: String, remoteGroupId: String): Result<Unit>
}
