/*
 * Describes a device's optional metadata, and its companion codec converts that metadata to and
 * from DeviceMetadataProto bytes. encode copies only the non-null properties into a builder, and
 * parseFrom reads every proto field back into a DeviceDescriptorImpl.
 */
package unnamed

interface DeviceMetadata {

    val serialNumber: String?

    val name: String?

    val firmwareVersion: String?

    val enabled: Boolean?

    val manufacturer: String?

    val model: String?

    companion object PayloadCodec : AttributeParser<DeviceMetadata> {

        // Null properties skip their setter, so those fields are simply never set on the builder.
        override fun encode(payload: DeviceMetadata): ByteArray {
            return DeviceMetadataProto.newBuilder().apply {
                payload.name?.run { setDeviceName(this) }
                payload.serialNumber?.run { setSerialNumber(this) }
                payload.model?.run { setModel(this) }
                payload.manufacturer?.run { setManufacturer(this) }
                payload.firmwareVersion?.run { setFirmwareVersion(this) }
                // The enabled flag travels in the proto's value field.
                payload.enabled?.apply { setValue(this) }
            }.build().toByteArray()
        }

        override fun parseFrom(byteArray: ByteArray): DeviceMetadata {
            return DeviceMetadataProto.parseFrom(byteArray).run {
                // Arguments are positional, so this order must match the constructor's parameter
                // order.
                DeviceDescriptorImpl(
                    serialNumber,
                    deviceName,
                    manufacturer,
                    model,
                    firmwareVersion,
                    value
                )
            }
        }
    }
}
