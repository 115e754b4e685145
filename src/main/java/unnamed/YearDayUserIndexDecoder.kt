/*
 * Creates a DoorLockTrait.t0.a from values keyed by the DoorLockTrait.t0.a.b entries, whose
 * UInt-keyed table fields returns.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

// Field table and decoder for DoorLockTrait.t0.a.
class YearDayUserIndexDecoder : Descriptor {
    @JvmField
    val fieldsById: Map<UInt, FieldInfo> = DoorLockTrait.t0.a.b.entries.toTagMap()
    override val fields: Map<UInt, FieldInfo> get() = fieldsById

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // Both casts are non-null, so each key must map to a boxed UByte or UShort respectively,
        // or decode throws.
        return DoorLockTrait.t0.a(
            yearDayIndex = fields[DoorLockTrait.t0.a.b.yearDayIndex] as UByte,
            userIndex = fields[DoorLockTrait.t0.a.b.userIndex] as UShort,
        )
    }
}
