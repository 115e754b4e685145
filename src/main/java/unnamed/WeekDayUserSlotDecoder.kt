/*
 * Builds a DoorLockTrait.s0.a from decoded values keyed by the DoorLockTrait.s0.a.b entries, whose
 * UInt-keyed table is returned by fields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

// Field table and decoder for DoorLockTrait.s0.a.
class WeekDayUserSlotDecoder : Descriptor {
    @JvmField
    val fieldsById: Map<UInt, FieldInfo> = DoorLockTrait.s0.a.b.entries.toTagMap()
    override val fields: Map<UInt, FieldInfo> get() = fieldsById

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // The map must hold a boxed UByte and UShort under these two keys, or the casts throw.
        return DoorLockTrait.s0.a(
            weekDayIndex = fields[DoorLockTrait.s0.a.b.weekDayIndex] as UByte,
            userIndex = fields[DoorLockTrait.s0.a.b.userIndex] as UShort,
        )
    }
}
