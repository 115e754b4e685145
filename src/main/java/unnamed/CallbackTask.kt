/*
 * Wraps a plain callback as a Task; each run invokes it and returns -1.
 */
package unnamed

class CallbackTask(
    name: String,
    persistent: Boolean,
    private val callback: () -> Unit,
) : Task(name, persistent) {
    override fun runOnce(): Long {
        callback.invoke()
        return -1
    }
}
