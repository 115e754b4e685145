/*
 * Resolves decommission eligibility command fields: lookups return the first ProtoField matching a
 * tag or name, and two maps index ProtoField and ResponseProtoField entries by tag.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

@HomeExperimentalGenericApi
internal object DecommissionEligibilityLookup : AttributeLookup {
  override fun findByTag(tagId: UInt): FieldInfo? = ProtoField.values().firstOrNull { it.tag == tagId }

  override fun findByName(name: String): FieldInfo? = ProtoField.values().firstOrNull { it.name == name }

  fun getCommandName(): String = qualifiedName
  val qualifiedName = "home.platform.traits.device.DeviceDecommissionTrait.CheckDecommissionEligibilityCommand"
  val simpleName = "CheckDecommissionEligibilityCommand"
  /**
   * On a repeated tag, this map keeps the last entry, while findByTag returns the first.
   */
  val byTag: Map<UInt, FieldInfo> = ProtoField.values().associateBy { it.tag }
  val byTagEntries: Map<UInt, FieldInfo> = ResponseProtoField.values().associateBy { it.tag }

}
