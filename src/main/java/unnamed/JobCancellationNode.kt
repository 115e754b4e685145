/*
 * Base for cancellation handlers attached to a job. The job field must be assigned before dispose
 * or toString, since both read it, and dispose unregisters this node. The node always reports
 * active and has no handle.
 */
package unnamed

abstract class JobCancellationNode : CancelHandler(), Disposable, Activatable {
    lateinit var job: JobSupport

    override val handle: JobHandle?
        get() = null

    override fun dispose() { job.unregister(this) }

    override val isActive: Boolean
        get() = true

    abstract val isRemovable: Boolean
    abstract fun onCancelled(cause: Throwable?)

    override fun toString(): String =
        "${this.classSimpleName}@${this.hexAddress}[job@${job.hexAddress}]"
}
