package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/** Command field info for UpdateCustomDataCommand in the home.platform.traits.customappdata.CustomAppDataTrait package. */
@HomeExperimentalGenericApi
public object UpdateCustomDataCommandRegistry : AttributeLookup {
  /**
   * Both lookups scan the entries linearly and return null when nothing matches.
   */
  public override fun findByTag(tagId: Int): FieldInfo? =
    UpdateCustomDataCommandField.entries.find { it.tag == tagId }

  public override fun findByName(name: String): FieldInfo? =
    UpdateCustomDataCommandField.entries.find { it.name == name }

  /**
   * If two fields shared a tag, associateBy would keep the last one, while findByTag returns the
   * first.
   */
  internal override val tagLookup: Map<CommandTag, FieldInfo> =
    UpdateCustomDataCommandField.entries.associateBy { CommandTag(it.tag) }
  internal override val emptyLookup: Map<CommandTag, FieldInfo> = emptyMap()

  /** The simple name of the command class. */
  public val simpleName: String = "UpdateCustomDataCommand"

  /** The fully qualified name of the command class (e.g., "home.platform.traits.customappdata.CustomAppDataTrait.UpdateCustomDataCommand"). */
  public val fullName: String = "home.platform.traits.customappdata.CustomAppDataTrait.UpdateCustomDataCommand"
}
