/*
 * Builds a DoorLockTrait.t0.b from a map of values keyed by the DoorLockTrait.t0.b.b_2 entries,
 * and publishes those entries, indexed by UInt, through fields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

// Field table and decoder for DoorLockTrait.t0.b.
class YearDayStatusDecoder : Descriptor {
    @JvmField
    val fieldsById: Map<UInt, FieldInfo> = DoorLockTrait.t0.b.b_2.entries.toTagMap()
    override val fields: Map<UInt, FieldInfo> get() = fieldsById

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // yearDayIndex, userIndex and status must be present. The two times use nullable casts, so
        // a map lacking them decodes with both set to null.
        return DoorLockTrait.t0.b(
            yearDayIndex = fields[DoorLockTrait.t0.b.b_2.yearDayIndex] as UByte,
            userIndex = fields[DoorLockTrait.t0.b.b_2.userIndex] as UShort,
            status = fields[DoorLockTrait.t0.b.b_2.status] as DoorLockTrait.DlStatus,
            localStartTime = fields[DoorLockTrait.t0.b.b_2.localStartTime] as UInt?,
            localEndTime = fields[DoorLockTrait.t0.b.b_2.localEndTime] as UInt?,
        )
    }
}
