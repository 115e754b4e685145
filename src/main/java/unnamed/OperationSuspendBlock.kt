package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] inside an operation's coroutine scope; the scope itself is not passed on.
 */
public class OperationSuspendBlock(
    private val block: suspend () -> Result<*>
) {
    /**
     * The scope argument is ignored, and block runs in the caller's coroutine.
     */
    suspend operator fun invoke(block: CoroutineScope): Result<*> {
        return this.block()
    }
}
