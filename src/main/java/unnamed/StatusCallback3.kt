/*
 * Forwards each Status given to V0 to the wrapped callback.
 */
package unnamed

import com.google.android.gms.common.api.Status

class StatusCallback3(val callback: (Status) -> Unit) : eh8.a() {
    override fun V0(status: Status) {
        callback(status)
    }
}
