/*
 * Adapts a Status lambda to the RegisterSubscriberCallbackStub type by passing each onResult
 * status to it unchanged.
 */
package unnamed

import com.google.android.gms.common.api.Status

class StatusResultCallback4(
    @JvmField val callback: (Status) -> Unit,
) : RegisterSubscriberCallbackStub() {

    override fun onResult(status: Status) {
        callback(status)
    }
}
