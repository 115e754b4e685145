/*
 * Lets a Future be disposed by cancelling it, without interrupting a task already running.
 */
package unnamed

import java.util.concurrent.Future

class DisposableFutureHandle(val future: Future<*>) : Disposable {
    override fun dispose() {
        future.cancel(false)
    }

    override fun toString(): String = "DisposableFutureHandle[$future]"
}
