package unnamed

import java.util.concurrent.Executor

/**
 * A very simple [Executor] that directly executes its tasks.
 */
object DirectExecutor : Executor {
  override fun execute(r: Runnable) {
    // Runs on the calling thread before execute returns; exceptions reach the caller.
    r.run()
  }
}
