package unnamed

import kotlin.coroutines.CoroutineContext

internal class SelectClauseImpl(
    override val clauseObject: Any,
    override val regFunc: (Any, SelectInstance<*>, Any) -> Unit,
    override val onCancellationConstructor: ((SelectInstance<*>, Any, Any) -> (Throwable, Any, CoroutineContext) -> Unit)? = null,
) : ComponentContract {
    /**
     * Every clause uses the shared default result processing, and cancellation handling is null
     * unless supplied.
     */
    override val processResult: (Any, Any, Any) -> Any = SelectClauseDefaults.defaultProcessResult()
}
