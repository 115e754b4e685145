/*
 * Models an access item as either a lock access level with attributes or a list of integer
 * permission states.
 */
package unnamed

sealed class AccessItemData {
  data class AccessLevelItemData(val level: LockAccessLevel, val attributes: AccessAttributes) : AccessItemData()

  data class AccessPermissionsItemData(
    val permissionStates: List<PermissionState>,
  ) : AccessItemData() {
    data class PermissionState(
      val permissionFlag: Int,
      val permissionStateAttributes: Int,
    )
  }
}
