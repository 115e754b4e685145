/*
 * Hands the status, the possibly null result and the stored ErrorReporter to
 * TaskUtils.completeTask.
 */
package unnamed

import com.google.android.gms.common.api.Status
import com.google.android.gms.home.permissions.zza

class PermissionResultCallback(val callback: ErrorReporter) : ResultCallbackBase() {
    override fun onResult(status: Status, result: zza?) {
        TaskUtils.completeTask(status, result, callback)
    }
}
