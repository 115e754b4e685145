/*
 * Passes each status and result?.a0(), or null, to cyg.b with callback.
 */
package unnamed

import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.home.zzag

class StatusResultCallback7(
    val callback: uxg,
) : whk() {
    override fun Y(status: Status, result: zzag?) { cyg.b(status, result?.a0(), callback) }
}
