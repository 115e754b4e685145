/*
 * Looks up field descriptors of the delete-custom-data command by tag or by name. Each lookup
 * scans the DeleteCustomDataCommandField values again, and commandsByTag holds the same values
 * keyed by tag.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

@HomeExperimentalGenericApi
object CustomDataCommandRegistry : AttributeLookup {
  val typeName: String =
    "home.platform.traits.customappdata.CustomAppDataTrait.DeleteCustomDataCommand"

  val simpleName: String = "DeleteCustomDataCommand"

  /**
   * Returns the first value with that tag, or null if none has it.
   */
  override fun findByTag(tag: EndpointId): FieldDescriptor? = DeleteCustomDataCommandField.values().find { it.tag == tag }

  override fun findByName(name: String): FieldDescriptor? = DeleteCustomDataCommandField.values().find { it.name == name }

  val commandsByTag: Map<EndpointId, FieldDescriptor> =
    DeleteCustomDataCommandField.values().associateBy({ it.tag }, { it })

  /**
   * Always empty; lookups by name go through findByName.
   */
  val commandsByName: Map<EndpointId, FieldDescriptor> = emptyMap()
}
