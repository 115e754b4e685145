/*
 * Hands out one cached driver per device for locks, keypads and doorbells, with all three caches
 * guarded by a single mutex. Each getter checks the device type only when it has no cached driver,
 * then builds one through the matching factory. Lock drivers are v2 or v1, chosen once by a
 * feature flag, the device's capabilities and its firmware versions. A collector on the app state
 * clears every cache whenever the user is not logged in, so later calls build fresh drivers.
 */
package unnamed

import androidx.annotation.GuardedBy
import com.tallevo.device.core.model.Capability
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.device.core.model.property.FirmwareVersions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.withLock

/** Loads appropriate [AccessControlDriver] applying runtime checks for the capability version */
class AccessControlDriverProvider(
  appStateProvider: AppStateProvider,
  private val deviceDataProvider: DeviceDataProvider,
  private val v1DriverFactory: AccessControlV1Driver.DriverFactory,
  private val v2DriverFactory: AccessControlV2Driver.Factory,
  private val pandoraDriverFactory: PandoraExternalCredentialDriver.Factory,
  private val doorbellDriverFactory: AccessControlDoorbellDriver.Factory,
) {
  private val scope = CoroutineScope(ServiceRegistry.primaryService)

  /**
   * Holds whichever v1 or v2 driver was picked first; the choice is not checked again until a
   * logout clears the map.
   */
  @GuardedBy("mutex") private val lockDrivers = HashMap<DeviceId, AccessControlDriver>()

  @GuardedBy("mutex")
  private val externalCredentialDrivers = HashMap<DeviceId, CredentialOperations>()

  @GuardedBy("mutex") private val doorbellDriverCache = HashMap<DeviceId, AccessControlDoorbellDriver>()

  private val mutex = kotlinx.coroutines.sync.Mutex()

  init {
    appStateProvider.appStateFlow
      .onEach { state ->
        if (state.isNotLoggedIn) {
          // Takes the same mutex as the getters, so a clear cannot interleave with a getOrPut that
          // is still building a driver.
          mutex.withLock {
            lockDrivers.clear()
            externalCredentialDrivers.clear()
            doorbellDriverCache.clear()
          }
        }
      }
      .launchIn(scope)
  }

  public suspend fun getDriver(lockId: DeviceId): AccessControlDriver =
    mutex.withLock {
      lockDrivers.getOrPut(lockId) {
        // Runs only on a cache miss; a wrong device type throws IllegalArgumentException and
        // caches nothing.
        require(lockId.type == DeviceType.LOCK) { "Illegal lock identifier: $lockId" }
        // Suspends on device-data lookups while the mutex is held, so requests for any other
        // driver wait until this finishes.
        val isV2Supported = isV2Supported(lockId)
        if (isV2Supported) {
          v2DriverFactory.create(lockId)
        } else {
          v1DriverFactory.create(lockId)
        }
      }
    }

  public suspend fun getExternalCredentialDriver(deviceId: DeviceId): CredentialOperations =
    mutex.withLock {
      externalCredentialDrivers.getOrPut(deviceId) {
        require(deviceId.type == DeviceType.KEYPAD) { "Unsupported identifier: $deviceId" }
        pandoraDriverFactory.create(deviceId)
      }
    }

  public suspend fun getDoorbellDriver(doorbellId: DeviceId): AccessControlDoorbellDriver =
    mutex.withLock {
      doorbellDriverCache.getOrPut(doorbellId) {
        require(doorbellId.type == DeviceType.DOORBELL) { "Illegal doorbell identifier: $doorbellId" }
        doorbellDriverFactory.create(doorbellId)
      }
    }

  private suspend fun isV2Supported(deviceId: DeviceId): Boolean {
    if (FeatureFlags.FORCE_DISABLE_ACCESS_CONTROL_V2) {
      return false
    }

    val deviceCapabilities = deviceDataProvider.getDeviceCapabilities(deviceId)
    val v2Capability =
      deviceCapabilities.findCapability(Capability.AccessControlV2::class.java) ?: return false

    // An empty minimum-firmware map means the capability alone is enough.
    if (v2Capability.minFirmwareVersions.isEmpty()) {
      return true
    }

    val deviceInfo = deviceDataProvider.getDeviceInfo(deviceId)
    // Throws if the firmware property is absent; the error leaves getDriver and nothing is cached.
    val firmwareVersion = deviceInfo.properties.requireProperty(FirmwareVersions::class.java).getOrThrow()

    // Every listed component must meet its minimum, and a chipset the device does not report
    // counts as unsupported, so a single miss selects v1.
    return v2Capability.minFirmwareVersions.all { (componentName, minVersion) ->
      firmwareVersion.versions.values.firstOrNull { it.chipset == componentName }?.version?.let { it >= minVersion } == true
    }
  }
}
