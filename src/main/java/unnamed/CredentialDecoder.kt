/*
 * Builds a DoorLockTrait.p0.b from a map of decoded values keyed by the DoorLockTrait.p0.b.b_2
 * entries. Those same entries, indexed by UInt, are published through fields, so the lookup table
 * and decode always work from one entry set.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

// Field table and decoder for DoorLockTrait.p0.b.
class CredentialDecoder : Descriptor {
    @JvmField
    val fieldsById: Map<UInt, FieldInfo> = DoorLockTrait.p0.b.b_2.entries.toTagMap()
    override val fields: Map<UInt, FieldInfo> get() = fieldsById

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // credentialExists is the only non-null cast, so a missing or null value for it throws.
        // The other five fields become null when absent. A value of the wrong boxed type, such as
        // a Byte where a UByte is expected, throws ClassCastException.
        return DoorLockTrait.p0.b(
            credentialExists = fields[DoorLockTrait.p0.b.b_2.credentialExists] as Boolean,
            userIndex = fields[DoorLockTrait.p0.b.b_2.userIndex] as UShort?,
            creatorFabricIndex = fields[DoorLockTrait.p0.b.b_2.creatorFabricIndex] as UByte?,
            lastModifiedFabricIndex = fields[DoorLockTrait.p0.b.b_2.lastModifiedFabricIndex] as UByte?,
            nextCredentialIndex = fields[DoorLockTrait.p0.b.b_2.nextCredentialIndex] as UShort?,
            credentialData = fields[DoorLockTrait.p0.b.b_2.credentialData] as ByteArray?,
        )
    }
}
