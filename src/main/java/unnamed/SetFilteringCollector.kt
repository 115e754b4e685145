package unnamed

class SetFilteringCollector(
    private val downstream: Collector<Set<out HomeComponent>>,
    private val excluded: Set<HomeComponent>
) : Collector<Set<HomeComponent>> {

    override suspend fun emit(value: Set<HomeComponent>) {
        // Only what select returns per excluded component is emitted, so an empty excluded set
        // emits an empty set.
        downstream.emit(excluded.flatMap { component ->
            HomeComponent.select(component, HomeComponent.relatedComponents(component, excluded), value)
        }.toSet())
    }
}
