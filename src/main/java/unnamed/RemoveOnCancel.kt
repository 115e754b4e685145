/*
 * Disposes the stored handle once the job is cancelled, and never reports itself as removable.
 */
package unnamed

class RemoveOnCancel(val handle: DisposableHandle) : JobCancellationNode() {
    override fun isRemovable(): Boolean {
        return false
    }

    override fun onCancelled(cause: Throwable?) {
        this.handle.dispose()
    }
}
