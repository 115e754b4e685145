package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.Executor
import kotlin.coroutines.EmptyCoroutineContext

/**
 * [Executor] that hands [Runnables][Runnable] to a coroutine [dispatcher].
 */
class SerialExecutor : Executor {
    /**
     * Must be assigned before the first execute, or lateinit access throws.
     */
    lateinit var dispatcher: CoroutineDispatcher

    override fun execute(command: Runnable) {
        dispatcher.dispatch(EmptyCoroutineContext, command)
    }
}
