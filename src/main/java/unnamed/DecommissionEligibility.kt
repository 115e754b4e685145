/*
 * Lists the reasons a device may or may not be decommissioned, pairing each reason with a numeric
 * id and a string name. Every entry reports the same trait id and type name. A companion adapter
 * is built from the full list of entries.
 */
package unnamed

import androidx.annotation.NonNull

/**
 * The unnamed.DecommissionEligibility enum provides details on the reason a device can or can't be decommissioned.
 */
enum class DecommissionEligibility(
  override val id: ULong,
  override val value: String,
) : TraitRecord {

  @NonNull DecommissionEligibilityUnspecified(0u, "DecommissionEligibilityUnspecified"),
  @NonNull DecommissionEligibilityEligible(1u, "DecommissionEligibilityEligible"),
  @NonNull DecommissionEligibilityEligibleBridge(2u, "DecommissionEligibilityEligibleBridge"),
  @NonNull DecommissionEligibilityEligibleMultipleAffectedDevices(3u, "DecommissionEligibilityEligibleMultipleAffectedDevices"),
  @NonNull DecommissionEligibilityIneligibleUnauthorized(4u, "DecommissionEligibilityIneligibleUnauthorized"),
  @NonNull DecommissionEligibilityIneligibleNonMatterDevice(5u, "DecommissionEligibilityIneligibleNonMatterDevice"),
  @NonNull DecommissionEligibilityIneligibleBridgedDevice(6u, "DecommissionEligibilityIneligibleBridgedDevice"),
  @NonNull DecommissionEligibilityIneligibleMultiSourceDevice(7u, "DecommissionEligibilityIneligibleMultiSourceDevice"),
  /**
   * Ids are not contiguous: this entry's id is 100 while its ordinal is 8, so code must match
   * entries by id rather than by position.
   */
  @NonNull DecommissionEligibilityIneligibleOther(100u, "DecommissionEligibilityIneligibleOther"),
  /**
   * ULong.MAX_VALUE keeps this catch-all id apart from every defined id.
   */
  @NonNull UnknownValue(ULong.MAX_VALUE, "Unknown"),
  ;

  override val traitId: String = "home.platform.traits.device.DeviceDecommissionTrait"
  override val typeName: String = "DecommissionEligibility"

  companion object {
    val Adapter = EnumAdapter(DecommissionEligibility.values())
  }
}
