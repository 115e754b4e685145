/*
 * Adapts a coroutine context holder to Executor, launching each Runnable through launchSequence on
 * one shared CoroutineSequence.
 */
package unnamed

import java.util.concurrent.Executor

class ScopedExecutor(val scope: CoroutineContextHolder) : Executor {
    val queue = CoroutineSequence()

    override fun execute(command: Runnable) {
        scope.launchSequence(queue, RunCommandBlock(command, null))
    }
}
