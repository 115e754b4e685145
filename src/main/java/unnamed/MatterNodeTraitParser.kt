/*
 * Turns an encoded string into device attributes by decoding it to bytes, parsing a protocol
 * buffer message and copying its fields.
 */
package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk

/**
 * Parse the device attributes from an encoded string.
 */
class MatterNodeTraitParser : TraitParser {
    override val traitName: String
        get() = "home.internal.traits.MatterNodeTrait"

    /**
     * Malformed protobuf bytes make parseFrom throw, so failures surface as an exception instead
     * of a null result.
     */
    @Throws(zzbbk::class)
    override fun parse(proto: String): Trait? {
        val matterNodeTrait = MatterNodeTraitProto.parseFrom(proto.decodeBytes())

        // Vendor, product and software version numbers are reinterpreted as unsigned, so a stored
        // -1 becomes 4294967295.
        return DeviceAttributes(
            vendorId = matterNodeTrait.vendorId.toUInt(),
            productId = matterNodeTrait.productId.toUInt(),
            nodeLabel = matterNodeTrait.nodeLabel,
            productLabel = matterNodeTrait.productLabel,
            softwareVersion = matterNodeTrait.softwareVersion.toUInt(),
            softwareVersionString = matterNodeTrait.softwareVersionString
        )
    }
}
