/*
 * A Flow that finishes as soon as it is collected, without emitting anything.
 */
package unnamed

object EmptyFlow : Flow<Nothing> {
    override suspend fun collect(collector: FlowCollector<Nothing>) = Unit
}
