package unnamed

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.shouldShowRationale
import com.google.accompanist.permissions.isGranted

/**
 * Holds a list of [StatusHolder]s along with states derived from their statuses.
 *
 * [PermissionsState.refresh] requests all of the [permissions]; [onPermissionsResult] refreshes
 * the status of the permissions present in a result.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Stable
class PermissionsState(
  private val mutablePermissions: MutableList<PermissionRequestState>,
) : StateControl {
  /**
   * Same list instance as mutablePermissions, exposed read-only, so changes to it show through
   * here.
   */
  val permissions: List<StatusHolder> = mutablePermissions

  val notGranted: State<List<StatusHolder>> = derivedStateOf {
    permissions.filter { it.status != PermissionStatus.Granted }
  }

  val notGrantedPermissions: List<StatusHolder>
    get() = notGranted.value

  val allGranted: State<Boolean> = derivedStateOf {
    // True when every status is granted; otherwise true only if no status differs from Granted.
    if (permissions.all { it.status.isGranted }) true else notGrantedPermissions.isEmpty()
  }

  val rationaleNeeded: State<Boolean> = derivedStateOf {
    permissions.any { it.status.shouldShowRationale }
  }

  /**
   * The [ActivityResultLauncher] needed in order to request permissions.
   */
  var launcher: ActivityResultLauncher<Array<String>>? = null

  /**
   * Whether all [permissions] are granted.
   */
  override val isOn: Boolean
    get() = allGranted.value

  /**
   * Requests permission rights for all [permissions].
   */
  override fun refresh() {
    // Throws IllegalStateException when no launcher has been assigned, so set launcher before
    // calling refresh.
    launcher?.launch(permissions.map { it.permission }.toTypedArray())
      ?: throw IllegalStateException("ActivityResultLauncher cannot be null")
  }

  override val isReady: Boolean
    get() = rationaleNeeded.value

  /**
   * Callback to handle the result of a permission request.
   * Iterates through [permissionsStatus], and updates the status from the permissions that are returned.
   * Skips permissions whose result in [permissionsStatus] is null.
   */
  fun onPermissionsResult(permissionsStatus: Map<String, Boolean>) {
    // Keys with no matching permission or a null value are skipped. The Boolean itself is never
    // used; only refreshStatus is called.
    permissionsStatus.keys.forEach { permission ->
      mutablePermissions
        .firstOrNull { it.permission == permission }
        ?.let { permissionRequestState ->
          permissionsStatus[permission]?.let {
            permissionRequestState.refreshStatus()
          }
        }
    }
  }
}
