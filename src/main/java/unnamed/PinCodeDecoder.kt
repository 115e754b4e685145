/*
 * Creates a DoorLockTrait.p1.a from values keyed by the DoorLockTrait.p1.a.b entries, and exposes
 * those entries by UInt through fields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

// Field table and decoder for DoorLockTrait.p1.a.
class PinCodeDecoder : Descriptor {
    @JvmField
    val fieldsById: Map<UInt, FieldInfo> = DoorLockTrait.p1.a.b.entries.toTagMap()
    override val fields: Map<UInt, FieldInfo> get() = fieldsById

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // timeout must be a present UShort. The OptionalValue2 cast is unchecked beyond its raw
        // type.
        return DoorLockTrait.p1.a(
            timeout = fields[DoorLockTrait.p1.a.b.timeout] as UShort,
            pinCode = fields[DoorLockTrait.p1.a.b.pinCode] as OptionalValue2<ByteArray>,
        )
    }
}
