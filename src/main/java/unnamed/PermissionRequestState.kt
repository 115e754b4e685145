/*
 * Tracks one runtime permission as observable Compose state and launches the system request for
 * it. The status is read from the context's grant check plus the activity's rationale flag.
 * setPermissionLauncher must run before refresh. After a request returns, refreshStatus or
 * setStatus has to be called to update observers.
 */
package unnamed

import android.app.Activity
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import com.google.accompanist.permissions.checkPermission
import com.google.accompanist.permissions.shouldShowRationale

/**
 * Implementation of [PermissionRequest] based on [GrantState]
 */
@Stable
class PermissionRequestState(
    override val permission: String,
    private val context: Context,
    private val activity: Activity
) : PermissionRequest {
    /**
     * The status is computed once at construction; later grant changes only appear after
     * refreshStatus or setStatus.
     */
    private val statusState = mutableStateOf(computePermissionStatus())

    override val status: GrantState
        get() = statusState.value

    private var permissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * Sets the launcher to start permission flow checking.
     */
    fun setPermissionLauncher(
        permissionLauncher: ActivityResultLauncher<String>?
    ) {
        this.permissionLauncher = permissionLauncher
    }

    /**
     * Launch a request for this permission.
     */
    override fun refresh() {
        // A missing launcher throws IllegalStateException instead of silently doing nothing.
        permissionLauncher?.run {
            launch(permission)
        } ?: throw IllegalStateException("ActivityResultLauncher cannot be null")
    }

    /**
     * Check whether this permission is granted for this app.
     */
    fun computePermissionStatus(): GrantState {
        // A denied state records whether a rationale should be shown, so the UI can tell the two
        // kinds of denial apart.
        return if (context.checkPermission(permission)) {
            GrantState.Granted
        } else {
            GrantState.Denied(
                activity.shouldShowRationale(permission)
            )
        }
    }

    fun setStatus(
        newStatus: GrantState
    ) {
        statusState.value = newStatus
    }

    /**
     * Re-reads the grant from the system and pushes it into the observed state.
     */
    fun refreshStatus() {
        setStatus(computePermissionStatus())
    }
}
