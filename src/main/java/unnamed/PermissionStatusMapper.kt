/*
 * Ignores which lifecycle state arrived. On each emission it checks the permission against the
 * provider's context and emits Granted or Denied.
 */
package unnamed

import android.content.pm.PackageManager
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.FlowCollector

internal class PermissionStatusMapper(
    private val collector: FlowCollector<PermissionStatus>,
    private val provider: PermissionStatusProvider,
    private val permission: String,
) : FlowCollector<Lifecycle.State> {
    override suspend fun emit(value: Lifecycle.State) = collector.emit(
        if (provider.context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            PermissionStatus.Granted
        } else {
            PermissionStatus.Denied
        },
    )
}
