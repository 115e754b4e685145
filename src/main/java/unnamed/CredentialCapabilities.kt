package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.tallevo.device.core.model.DeviceId

/**
 * This class describes what operations a given device has the ability to perform.
 */
@StabilityInferred(parameters = 0)
public class CredentialCapabilities(
  /**
   * The device ID that this credential applies to
   */
  public val deviceId: DeviceId?,
  /**
   * Whether the device is external.
   */
  public val isExternal: Boolean,
  /**
   * All the supported operations (map of key:values)
   */
  public val supportedOperations: Map<ConnectionType, Set<AccessChangeAction>>,
  public val supportsSchedules: ModuleAvailability,
  public val maxCount: Int?,
) {
  /**
   * Lists every map key, including one whose operation set is empty.
   */
  public val supportedOperationKeys: Set<ConnectionType>
    get() = supportedOperations.keys

  /**
   * Returns every key supporting a given operation
   */
  public fun getKeysSupporting(operation: AccessChangeAction): Set<ConnectionType> =
    supportedOperations
      .filterValues { operations ->
        return@filterValues operation in operations
      }.keys

  /**
   * Compares all five constructor fields, so instances with equal contents are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is CredentialCapabilities) return false
    if (deviceId != other.deviceId) return false
    if (isExternal != other.isExternal) return false
    if (supportedOperations != other.supportedOperations) return false
    if (supportsSchedules != other.supportsSchedules) return false
    if (maxCount != other.maxCount) return false

    return true
  }

  override fun hashCode(): Int {
    // deviceId may be null; Kotlin's nullable hashCode() gives 0 then, matching how maxCount is
    // handled.
    var result = deviceId.hashCode()
    result = 31 * result + isExternal.hashCode()
    result = 31 * result + supportedOperations.hashCode()
    result = 31 * result + supportsSchedules.hashCode()
    result = 31 * result + (maxCount?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String =
    "CredentialCapabilities(deviceId=$deviceId, isExternal=$isExternal, supportedOperations=$supportedOperations, supportsSchedules=$supportsSchedules, maxCount=$maxCount)"
}
