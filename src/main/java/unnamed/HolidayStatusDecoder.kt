/*
 * Rebuilds a DoorLockTrait.q0.b from a map of values keyed by the DoorLockTrait.q0.b.b_2 entries.
 * The UInt-keyed table of those entries is computed per instance and returned unchanged by fields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

// Field table and decoder for DoorLockTrait.q0.b.
class HolidayStatusDecoder : Descriptor {
    @JvmField
    val fieldsById: Map<UInt, FieldInfo> = DoorLockTrait.q0.b.b_2.entries.toTagMap()
    override val fields: Map<UInt, FieldInfo> get() = fieldsById

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // holidayIndex and status are required. The two times and operatingMode use nullable
        // casts, so a map holding only holidayIndex and status still decodes, with the other three
        // left null.
        return DoorLockTrait.q0.b(
            holidayIndex = fields[DoorLockTrait.q0.b.b_2.holidayIndex] as UByte,
            status = fields[DoorLockTrait.q0.b.b_2.status] as DoorLockTrait.DlStatus,
            localStartTime = fields[DoorLockTrait.q0.b.b_2.localStartTime] as UInt?,
            localEndTime = fields[DoorLockTrait.q0.b.b_2.localEndTime] as UInt?,
            operatingMode = fields[DoorLockTrait.q0.b.b_2.operatingMode] as DoorLockTrait.OperatingModeEnum?,
        )
    }
}
