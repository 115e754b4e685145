/*
 * Receives a Status in V0 and reports to a Boolean uxg callback.
 */
package unnamed

import com.google.android.gms.common.api.Status

/**
 * Completes [resultCallback] with `true` from the received [Status].
 */
class StatusResultCallback2(private val resultCallback: uxg<Boolean>) :
        eh8.a() {

    override fun V0(result: Status) {
        // When either check matches, c(true) runs first; cyg.b is then called for every status,
        // matched or not.
        if (result.n0() == 8 && !result.v0() ||
                (result.n0() == 49009) && (result.s0() == "Invalid session")) {
            resultCallback.c(true)
        }
        cyg.b(result, true, resultCallback)
    }
}
