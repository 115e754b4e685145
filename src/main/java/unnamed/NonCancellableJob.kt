/*
 * Supplies a single job object that always reports itself active and not cancelled. Cancel does
 * nothing, and children and completion handlers are never recorded. Join and
 * getCancellationException throw instead of waiting or returning.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement

/**
 * A job that is always [active][isActive].
 */
object NonCancellableJob : AbstractCoroutineContextElement(Job2), Job2 {

    /**
     * The child is not recorded, so children stays empty.
     */
    @InternalCoroutinesApi
    override fun attachChild(child: ChildJob): ChildHandle = NonDisposableHandle

    @InternalCoroutinesApi
    override fun cancel(cause: CancellationException?) {}

    override val children: Sequence<Job2>
        get() = emptySequence()

    @InternalCoroutinesApi
    override suspend fun join() {
        throw UnsupportedOperationException("This job is always active")
    }

    override val isActive: Boolean get() = true

    override val isCancelled: Boolean get() = false

    /**
     * The handler is dropped, so this job never calls it.
     */
    @InternalCoroutinesApi
    override fun invokeOnCompletion(
        onCancelling: Boolean,
        invokeImmediately: Boolean,
        handler: (Throwable?) -> Unit
    ): DisposableHandle = NonDisposableHandle

    @InternalCoroutinesApi
    override fun getCancellationException(): CancellationException =
        throw IllegalStateException("This job is always active")

    @InternalCoroutinesApi
    override fun invokeOnCompletion(handler: (Throwable?) -> Unit): DisposableHandle = NonDisposableHandle

    /**
     * Returns false because the job is already active and has nothing to start.
     */
    @InternalCoroutinesApi
    override fun start(): Boolean = false

    override fun toString(): String = "NonCancellable"
}
