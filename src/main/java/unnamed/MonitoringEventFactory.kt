/*
 * Decodes a command's tagged fields into IcdManagementTrait command data, using a check-in node ID
 * and an optional verification key. A null or differently typed value makes its cast throw.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import com.google.home.matter.serialization.OptionalValue
import com.google.home.matter.standard.IcdManagementTrait

class MonitoringEventFactory : Descriptor {
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<CommandTag, Any?>): CommandData {
    return IcdManagementTrait.i.a(
      fields[IcdManagementTrait.i.a.b.checkInNodeId] as ULong,
      fields[IcdManagementTrait.i.a.b.verificationKey] as OptionalValue<ByteArray>,
    )
  }

  override val fields: Map<TagId, CommandTag> = tagMapOf(IcdManagementTrait.i.a.b.entries)
}
