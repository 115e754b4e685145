/*
 * Feeds the base class's ready-data wait with the home manager's objects narrowed to the
 * MatterNode type, collected in the manager's scope.
 */
package unnamed

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.transform

class MatterNodeController(homeManager: HomeManagerImpl2, ghpCoreMetadataController: CloudSessionManager) :
    DataReadyFlowProvider(ghpCoreMetadataController)
{
    private val matterNodeType = FilterQuery(
        filters = listOf(
            FilterObjectTypeSupported("home.internal.types.MatterNode"),
        )
    )

    init {
        // combine emits nothing until both flows have emitted once, then re-emits the latest
        // filtered nodes whenever either changes; the readiness value is dropped.
        awaitReadyData(
            combine(
                homeManager.readyFlow(),
                homeManager.objectsFlow().transform { emit(it.filter(matterNodeType)) },
            ) { _, matterNodes -> matterNodes },
            homeManager.scopeProvider().scope(),
        )
    }

    companion object
}
