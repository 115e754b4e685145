/*
 * Turns a map of tagged command fields into command data for IcdManagementTrait. fields supplies
 * the tag lookup that decode reads.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import com.google.home.matter.serialization.OptionalValue
import com.google.home.matter.standard.IcdManagementTrait

class CheckInEventFactory : Descriptor {
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<CommandTag, Any?>): CommandData {
    // Each value is cast to a non-null type or a fixed generic type. A missing or differently
    // typed entry makes the cast throw instead of yielding null.
    return IcdManagementTrait.g.a(
      fields[IcdManagementTrait.g.a.b.checkInNodeId] as ULong,
      fields[IcdManagementTrait.g.a.b.monitoredSubject] as ULong,
      fields[IcdManagementTrait.g.a.b.key] as ByteArray,
      fields[IcdManagementTrait.g.a.b.verificationKey] as OptionalValue<ByteArray>,
      fields[IcdManagementTrait.g.a.b.clientType] as IcdManagementTrait.ClientTypeEnum
    )
  }

  override val fields: Map<TagId, CommandTag> = tagMapOf(IcdManagementTrait.g.a.b.entries)
}
