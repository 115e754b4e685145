/*
 * Creates a DoorLockTrait.h.a from values keyed by the DoorLockTrait.h.a.b entries, and exposes
 * those entries by UInt through fields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

// Field table and decoder for DoorLockTrait.h.a.
class WeekDayUserIndexDecoder : Descriptor {
    @JvmField
    val fieldsById: Map<UInt, FieldInfo> = DoorLockTrait.h.a.b.entries.toTagMap()
    override val fields: Map<UInt, FieldInfo> get() = fieldsById

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // Both casts are non-null. A missing weekDayIndex or userIndex throws instead of yielding
        // null.
        return DoorLockTrait.h.a(
            weekDayIndex = fields[DoorLockTrait.h.a.b.weekDayIndex] as UByte,
            userIndex = fields[DoorLockTrait.h.a.b.userIndex] as UShort,
        )
    }
}
