package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * A plain holder of clause callbacks. onCancellationConstructor is nullable.
 */
internal class SelectClauseImpl<Q>(
	override val clauseObject: Any,
	override val regFunc: TriFunction<Any, SelectInstance<*>, Any?, Unit>,
	override val processResFunc: TriFunction<Any, Any?, Any?, Any>,
	override val onCancellationConstructor: TriFunction<SelectInstance<*>, Any?, Any?, TriFunction<Throwable, Any?, CoroutineContext, Unit>>?
) : SelectClause<Q>
