package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

@HomeExperimentalGenericApi
object DeviceNameTrait : AttributeLookup {

  /** The longform type URL for UpdateNameCommand. */
  val typeName: String = "home.platform.traits.device.ComponentMetadataTrait.UpdateNameCommand"

  /** [ProtoFieldKind] entries keyed by tag. */
  val commandsByTag: Map<UInt, FieldInfo> = ProtoFieldKind.values().associateBy(ProtoFieldKind::tag)

  /** [ComponentEvent] entries keyed by tag. */
  val responsesByTag: Map<UInt, FieldInfo> = ComponentEvent.values().associateBy(ComponentEvent::tag)

  /** The short name of UpdateNameCommand. */
  val commandName: String = "UpdateNameCommand"

  /**
   * Scans only ProtoFieldKind and returns the first entry with this tag; commandsByTag keeps the
   * last if tags repeat.
   */
  override fun findByTag(tagId: UInt): FieldInfo? {
    for (field in ProtoFieldKind.values()) {
      if (field.tag == tagId) {
        return field
      }
    }
    return null
  }

  /**
   * Exact, case-sensitive match on the entry name; null when none matches.
   */
  override fun findByName(name: String): FieldInfo? {
    for (field in ProtoFieldKind.values()) {
      if (field.name == name) {
        return field
      }
    }
    return null
  }

}
