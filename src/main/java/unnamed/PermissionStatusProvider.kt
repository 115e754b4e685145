package unnamed

import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onStart

/**
 * Each collection re-checks the permission whenever the process is at least STARTED. Equal
 * consecutive statuses are passed on only once.
 */
class PermissionStatusProvider(
    internal val context: Context,
    private val processLifecycleProvider: ProcessLifecycleProvider,
) {
    init {
        // Any non-Application context, such as an Activity, makes construction throw
        // IllegalArgumentException.
        require(context is Application) { "Application context is required" }
    }

    // Starts as RESUMED so the status is checked right away, then re-checks whenever the process is at least started
    fun observePermissionStatus(permission: String): Flow<PermissionStatus> = PermissionStatusFlow(
        LifecycleStateFlow(
            processLifecycleProvider.state
                .onStart { emit(Lifecycle.State.RESUMED) }
                .distinctUntilChanged(),
        ),
        this,
        permission,
    ).distinctUntilChanged()
}
