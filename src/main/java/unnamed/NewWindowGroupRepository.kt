package unnamed

import com.bradalia.luna.utils.Result

/**
 * Creates and changes window actuator groups, with the calls that the group screens make on it.
 */
interface NewWindowGroupRepository {
    suspend fun createGroup(systemId: String, groupName: String, actuatorIds: List<String>): Result<Unit>

    /** A null name or member list leaves that part of the group as it is. */
    suspend fun updateWindowGroup(systemId: String, groupId: String, groupName: String?, actuatorIds: List<String>?): Result<Unit>
}
