/*
 * Sealed check: size test on main thread, readiness on worker thread.
 */
package unnamed

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

sealed class ThreadBoundCheck {
    @MainThread
    abstract fun isSizeAllowed(size: Size2): Boolean

    @WorkerThread
    abstract fun isReady(): Boolean
}
