/*
 * Turns a map of values keyed by the DoorLockTrait.h1.a.b entries into a DoorLockTrait.h1.a, and
 * exposes those entries as a UInt-keyed table through fields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

// Field table and decoder for DoorLockTrait.h1.a.
class GroupKeySetDecoder : Descriptor {
    @JvmField
    val fieldsById: Map<UInt, FieldInfo> = DoorLockTrait.h1.a.b.entries.toTagMap()
    override val fields: Map<UInt, FieldInfo> get() = fieldsById

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // The three ByteArray casts are non-null, so each key must be present. The OptionalValue2
        // cast checks only the raw type, so a wrong element type goes unnoticed until its contents
        // are read.
        return DoorLockTrait.h1.a(
            signingKey = fields[DoorLockTrait.h1.a.b.signingKey] as ByteArray,
            verificationKey = fields[DoorLockTrait.h1.a.b.verificationKey] as ByteArray,
            groupIdentifier = fields[DoorLockTrait.h1.a.b.groupIdentifier] as ByteArray,
            groupResolvingKey = fields[DoorLockTrait.h1.a.b.groupResolvingKey] as OptionalValue2<ByteArray>,
        )
    }
}
