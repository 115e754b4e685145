/*
 * Rebuilds a DoorLockTrait.i.a from values keyed by the DoorLockTrait.i.a.b entries, and exposes
 * those entries indexed by UInt through fields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

// Field table and decoder for DoorLockTrait.i.a.
class YearDayScheduleDecoder : Descriptor {
    @JvmField
    val fieldsById: Map<UInt, FieldInfo> = DoorLockTrait.i.a.b.entries.toTagMap()
    override val fields: Map<UInt, FieldInfo> get() = fieldsById

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // Both values are required. An absent key or a null value makes either non-null cast
        // throw.
        return DoorLockTrait.i.a(
            yearDayIndex = fields[DoorLockTrait.i.a.b.yearDayIndex] as UByte,
            userIndex = fields[DoorLockTrait.i.a.b.userIndex] as UShort,
        )
    }
}
