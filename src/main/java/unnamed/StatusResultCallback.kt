/*
 * Hands each Status to TaskUtils.completeTask with the stored reporter, unless z0() returns true.
 */
package unnamed

import com.google.android.gms.common.api.Status

class StatusResultCallback(private val callback: ErrorReporter) : StatusCallback.Stub() {
    override fun onResult(status: Status) {
        if (!status.z0()) {
            TaskUtils.completeTask(status, null, callback)
        }
    }
}
