package unnamed

import android.os.SystemClock
import androidx.compose.runtime.MutableLongState

/**
 * Runs action only if more than thresholdMillis of uptime has passed since the last call, skipped
 * or not. The last-call time is kept in a Compose MutableLongState.
 */
class ThrottledAction(
    private val thresholdMillis: Long,
    private val action: () -> Unit,
    private val lastInvokeTime: MutableLongState,
) : () -> Unit {
    fun invokeThrottled() {
        val current = SystemClock.uptimeMillis()
        if (current - lastInvokeTime.longValue > thresholdMillis) {
            action()
        }
        // Set on every call, including skipped ones. With a threshold of 300, calls at 1000, 1200
        // and 1450 all skip after the first.
        lastInvokeTime.longValue = current
    }

    override fun invoke() {
        invokeThrottled()
    }
}
