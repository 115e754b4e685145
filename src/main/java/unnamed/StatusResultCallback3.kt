/*
 * A jkk subclass whose P passes the Status, the a0 value of the result or null when there is none,
 * and the stored callback to cyg.b.
 */
package unnamed

import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.home.zzaw

class StatusResultCallback3(private val callback: uxg) : jkk() {
    override fun P(status: Status, result: zzaw?) = cyg.b(status, result?.a0(), callback)
}
