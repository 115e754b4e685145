/*
 * Two holders that bundle the parts of a select clause: the clause object, a registration
 * function, an optional cancellation-handler factory and a result processor.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal class SelectClauseImpl(
    override val clauseObject: Any,
    override val regFunc: (Any, SelectInstance<*>, Any) -> Unit,
    override val onCancellationConstructor: ((SelectInstance<*>, Any, Any) -> (Throwable, Any, CoroutineContext) -> Unit)? = null,
) : ComponentContract {
    /**
     * The result processor here is not a constructor argument; it always comes from
     * SelectClauseDefaults.
     */
    override val processResult: (Any, Any, Any) -> Any = SelectClauseDefaults.defaultProcessResult()
}


/**
 * Unlike the first class, this one takes its result processor as an argument and types its
 * functions as TriFunction.
 */
internal class SelectClauseImpl2<Q>(
	override val clauseObject: Any,
	override val regFunc: TriFunction<Any, SelectInstance<*>, Any?, Unit>,
	override val processResFunc: TriFunction<Any, Any?, Any?, Any>,
	override val onCancellationConstructor: TriFunction<SelectInstance<*>, Any?, Any?, TriFunction<Throwable, Any?, CoroutineContext, Unit>>?
) : SelectClause<Q>
