/*
 * Rebuilds a DoorLockTrait.s0.b from a map of values keyed by the DoorLockTrait.s0.b.b_2 entries.
 * The same entries, keyed by UInt, are computed once per instance and returned by fields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

// Field table and decoder for DoorLockTrait.s0.b.
class WeekDayStatusScheduleDecoder : Descriptor {
    @JvmField
    val fieldsById: Map<UInt, FieldInfo> = DoorLockTrait.s0.b.b_2.entries.toTagMap()
    override val fields: Map<UInt, FieldInfo> get() = fieldsById

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // weekDayIndex, userIndex and status are required. daysMask and the four hour and minute
        // fields are nullable, so a map holding only the three required values decodes with those
        // five left null.
        return DoorLockTrait.s0.b(
            weekDayIndex = fields[DoorLockTrait.s0.b.b_2.weekDayIndex] as UByte,
            userIndex = fields[DoorLockTrait.s0.b.b_2.userIndex] as UShort,
            status = fields[DoorLockTrait.s0.b.b_2.status] as DoorLockTrait.DlStatus,
            daysMask = fields[DoorLockTrait.s0.b.b_2.daysMask] as DoorLockTrait.DaysMaskMap?,
            startHour = fields[DoorLockTrait.s0.b.b_2.startHour] as UByte?,
            startMinute = fields[DoorLockTrait.s0.b.b_2.startMinute] as UByte?,
            endHour = fields[DoorLockTrait.s0.b.b_2.endHour] as UByte?,
            endMinute = fields[DoorLockTrait.s0.b.b_2.endMinute] as UByte?,
        )
    }
}
