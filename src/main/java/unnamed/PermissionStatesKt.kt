package unnamed

/**
 * RootNodeDevice is listed next to DoorLockDevice, matching the types that findSerialDevice and
 * the online checks below read.
 */
val permissionSpec: com.google.home.a =
  com.google.home.a(
    listOf(DoorLock.lockTrait, TraitDefault.defaultTrait),
    listOf(DoorLockDevice.TYPE, RootNodeDevice.TYPE),
  )

/** Converts a [PermissionState] to a [GoogleHomeClient.PermissionsState]. */
fun toPermissionStatus(state: PermissionState): GoogleHomeClient.PermissionsState {
  return state.mapPermissionStatus()
}

/**
 * The when has no else branch, so adding a PermissionState constant will not compile until it is
 * mapped here.
 */
fun PermissionState.mapPermissionStatus(): GoogleHomeClient.PermissionsState =
  when (this) {
    PermissionState.GRANTED -> GoogleHomeClient.PermissionsState.GRANTED
    PermissionState.NOT_GRANTED -> GoogleHomeClient.PermissionsState.NOT_GRANTED
    PermissionState.PERMISSIONS_STATE_UNAVAILABLE ->
      GoogleHomeClient.PermissionsState.UNAVAILABLE
    PermissionState.PERMISSIONS_STATE_UNINITIALIZED ->
      GoogleHomeClient.PermissionsState.UNINITIALIZED
  }

/** Finds the first [RootNodeDevice] in the set that contains serial number information. */
fun Set<DeviceCapability>.findSerialDevice(): RootNodeDevice? =
  filterIsInstance<RootNodeDevice>().find { it.deviceInfo().basicInformation()?.serialNumber != null }

/** Checks if the device is online. */
fun DoorLockDevice.isHubOnline(): Boolean =
  metadata.sourceConnectivity.connectivityState == ConnectionStatus.ONLINE

/** Checks if the device is online. */
fun RootNodeDevice.isDeviceOnline(): Boolean =
  metadata.sourceConnectivity.connectivityState == ConnectionStatus.ONLINE
