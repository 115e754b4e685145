package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/** A registry of the DeviceTraitDefaultCommand trait. */
@HomeExperimentalGenericApi
internal object DefaultCommandTraitRegistry : AttributeLookup {

  /**
   * Fully qualified trait name; traitSimpleName holds its last segment.
   */
  override val traitName = "home.internal.traits.DeviceTrait.DeviceTraitDefaultCommand"

  /** The simple name of the trait. */
  const val traitSimpleName = "DeviceTraitDefaultCommand"

  /** Command tags to descriptor mapping. */
  private val commandsByTag: Map<UInt, FieldInfo> = DefaultCommandField.values().associateBy { it.tag }

  /** Tags to descriptor mapping for [DefaultCommandParameter]. */
  private val defaultCommandsByTag: Map<UInt, FieldInfo> = DefaultCommandParameter.values().associateBy { it.tag }

  /** Maps tag ids to descriptors. */
  override fun findByTag(tagId: Int): FieldInfo? {
    // Linear scan comparing each tag as Int; the first match wins, and null means no field has
    // this tag.
    return DefaultCommandField.values().firstOrNull { it.tag.toInt() == tagId }
  }

  /** Maps field names to descriptors. */
  override fun findByName(name: String): FieldInfo? {
    // Exact, case-sensitive match on the enum constant name; null when none match.
    return DefaultCommandField.values().firstOrNull { it.name == name }
  }
}
