/*
 * Wraps a callback as a removable cancel handler. A volatile int flag is flipped from 0 to 1 by
 * compare-and-set, so only the first onCancelled call passes the cause on.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

internal class OneShotHandler(
    @JvmField val handler: ((Throwable?) -> Unit)
) : CancelHandlerImpl() {

    @Volatile
    private var `_invoked$volatile`: Int = 0

    override val isRemovable: Boolean
        get() = true

    override fun onCancelled(cause: Throwable?) {
        // Ensures the handler runs at most once.
        if (invokedUpdater.compareAndSet(this, 0, 1)) {
            handler.invoke(cause)
        }
    }

    private companion object {
        /**
         * The name must match the declared volatile Int property exactly, or newUpdater throws
         * when the companion initializes.
         */
        private val invokedUpdater =
            AtomicIntegerFieldUpdater.newUpdater(OneShotHandler::class.java, "_invoked\$volatile")
    }
}
