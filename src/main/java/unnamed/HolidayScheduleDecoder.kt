/*
 * Creates a DoorLockTrait.j1.a from decoded values keyed by the DoorLockTrait.j1.a.b entries, and
 * publishes the same entries, indexed by UInt, through fields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

// Field table and decoder for DoorLockTrait.j1.a.
class HolidayScheduleDecoder : Descriptor {
    @JvmField
    val fieldsById: Map<UInt, FieldInfo> = DoorLockTrait.j1.a.b.entries.toTagMap()
    override val fields: Map<UInt, FieldInfo> get() = fieldsById

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // All four casts are non-null, so a missing index, time or operatingMode throws. The map
        // must hold boxed UByte and UInt values, because a boxed Byte or Int fails these casts.
        return DoorLockTrait.j1.a(
            holidayIndex = fields[DoorLockTrait.j1.a.b.holidayIndex] as UByte,
            localStartTime = fields[DoorLockTrait.j1.a.b.localStartTime] as UInt,
            localEndTime = fields[DoorLockTrait.j1.a.b.localEndTime] as UInt,
            operatingMode = fields[DoorLockTrait.j1.a.b.operatingMode] as DoorLockTrait.OperatingModeEnum,
        )
    }
}
