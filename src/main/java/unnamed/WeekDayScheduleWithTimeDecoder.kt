/*
 * Assembles a DoorLockTrait.l1.a from values keyed by the DoorLockTrait.l1.a.b entries, and
 * publishes those entries, indexed by UInt, through fields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

// Field table and decoder for DoorLockTrait.l1.a.
class WeekDayScheduleWithTimeDecoder : Descriptor {
    @JvmField
    val fieldsById: Map<UInt, FieldInfo> = DoorLockTrait.l1.a.b.entries.toTagMap()
    override val fields: Map<UInt, FieldInfo> get() = fieldsById

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // All seven casts are non-null, so every key must be present with the exact boxed type.
        // For example, a start hour stored as an Int rather than a UByte throws
        // ClassCastException.
        return DoorLockTrait.l1.a(
            weekDayIndex = fields[DoorLockTrait.l1.a.b.weekDayIndex] as UByte,
            userIndex = fields[DoorLockTrait.l1.a.b.userIndex] as UShort,
            daysMask = fields[DoorLockTrait.l1.a.b.daysMask] as DoorLockTrait.DaysMaskMap,
            startHour = fields[DoorLockTrait.l1.a.b.startHour] as UByte,
            startMinute = fields[DoorLockTrait.l1.a.b.startMinute] as UByte,
            endHour = fields[DoorLockTrait.l1.a.b.endHour] as UByte,
            endMinute = fields[DoorLockTrait.l1.a.b.endMinute] as UByte,
        )
    }
}
