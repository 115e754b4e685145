/*
 * Adapts a Status lambda to ahk by forwarding each J0 call.
 */
package unnamed

import com.google.android.gms.common.api.Status

class StatusResultCallback6(private val listener: (Status) -> Unit) : ahk() {
    override fun J0(status: Status) = listener(status)
}
