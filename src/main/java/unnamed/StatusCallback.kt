/*
 * Forwards each Status received through the overridden V0 to the lambda given at construction.
 */
package unnamed

import com.google.android.gms.common.api.Status

class StatusCallback(
    private val callback: (status: Status) -> Unit
) : eh8.a() {

    override fun V0(status: Status) {
        callback.invoke(status)
    }
}
