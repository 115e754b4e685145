/*
 * Builds a request for a structure event. The block configures a RequestBuilder, and its options
 * go into a descriptor with no second argument and a fresh random id. The descriptor is passed to
 * the repository's lock before being wrapped in the returned ResultHandle.
 */
package unnamed

import com.google.home.Event

interface StructureRequestFactory : NodeCollection {

	fun <T : Event> enqueue(
		structure: Structure,
		event: FragmentFactoryHolder<T>,
		block: RequestBuilder.() -> Unit
	): GenericHolder<T> =
		RequestBuilder()
			.apply(block)
			.getOptions()
			.let {
				ExpressionNodeDescriptor(
					structure,
					null,
					event,
					it,
					randomUuid()
				)
			}.also {
				deviceResourceRepository().lock(it)
			}.run {
				ResultHandle<T>(
					node = ReferencePair(
						lockRequest = this
					)
				)
			}
}
