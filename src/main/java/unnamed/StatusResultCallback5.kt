package unnamed

import com.google.android.gms.common.api.Status

/**
 * A simple callback for sending Status object to the specified listener.
 */
class StatusResultCallback5(
    private val resultCallback: uxg
) : eh8.a() {
    override fun V0(status: Status) {
        // Forwards only when z0() is false; otherwise the status is dropped.
        if (!status.z0()) {
            cyg.b(status, null, resultCallback)
        }
    }
}
