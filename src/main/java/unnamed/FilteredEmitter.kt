package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 *  @property delegate The underlying collector that is to receive the matching entry
 *  @property candidates Entities to search.
 *  @property scope the provided scope
 *  @property filters The filters to match with
 */
class FilteredEmitter(
    val delegate: FlowCollector<ScopedEntityState?>,
    val candidates: Set<HomeComponent>,
    val scope: FactoryWrapper?,
    val filters: Array<ScheduleEntry>,
) : FlowCollector<Set<CamelFactory>> {

    /**
     * With no candidate that has the scope and every filter tag, null is emitted. With several
     * matches, only the first in the set's iteration order is used.
     */
    override suspend fun emit(value: Set<CamelFactory>) {
        delegate.emit(
            // Find the first candidate which implements the scope given.
            candidates.firstOrNull { candidateEntity ->
                candidateEntity.hasType(scope) && // Only test the entity if it exposes the given scope/type
                    containsAllTags(
                        candidateEntity.getSchema().getTags(),
                        filters.toList(),
                    )
            }?.let { matchedEntity ->
                buildScopedState(
                    matchedEntity,
                    scope,
                    resolveDefinitions(matchedEntity, candidates),
                    emptyList(),
                    value,
                )
            },
        )
    }
}
