/*
 * Assembles a DoorLockTrait.m1.a from values keyed by the DoorLockTrait.m1.a.b entries. The same
 * entries are indexed by UInt once per instance and served through fields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

// Field table and decoder for DoorLockTrait.m1.a.
class YearDayScheduleWithTimeDecoder : Descriptor {
    @JvmField
    val fieldsById: Map<UInt, FieldInfo> = DoorLockTrait.m1.a.b.entries.toTagMap()
    override val fields: Map<UInt, FieldInfo> get() = fieldsById

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // All four casts are non-null. Both times must arrive as boxed UInt values, and an Int or
        // Long under either key throws ClassCastException.
        return DoorLockTrait.m1.a(
            yearDayIndex = fields[DoorLockTrait.m1.a.b.yearDayIndex] as UByte,
            userIndex = fields[DoorLockTrait.m1.a.b.userIndex] as UShort,
            localStartTime = fields[DoorLockTrait.m1.a.b.localStartTime] as UInt,
            localEndTime = fields[DoorLockTrait.m1.a.b.localEndTime] as UInt,
        )
    }
}
