/*
 * Rebuilds a DoorLockTrait.i1.b from values keyed by the DoorLockTrait.i1.b.b_2 entries, whose
 * UInt-keyed table is built once per instance and served by fields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

// Field table and decoder for DoorLockTrait.i1.b.
class CredentialStatusDecoder : Descriptor {
    @JvmField
    val fieldsById: Map<UInt, FieldInfo> = DoorLockTrait.i1.b.b_2.entries.toTagMap()
    override val fields: Map<UInt, FieldInfo> get() = fieldsById

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // status must be present as a DoorLockTrait.DlStatus or the cast throws, while userIndex
        // and nextCredentialIndex fall back to null when missing.
        return DoorLockTrait.i1.b(
            status = fields[DoorLockTrait.i1.b.b_2.status] as DoorLockTrait.DlStatus,
            userIndex = fields[DoorLockTrait.i1.b.b_2.userIndex] as UShort?,
            nextCredentialIndex = fields[DoorLockTrait.i1.b.b_2.nextCredentialIndex] as UShort?,
        )
    }
}
