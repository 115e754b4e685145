/*
 * Converts application grants and their payload between model objects and protobuf messages.
 * ApplicationGrant exposes its single deviceType field through the descriptor interfaces: readTag
 * returns a field value by tag, and the GrantDescriptor companion builds an instance from a map of
 * fields to values. PayloadSerializer.parseFrom decodes bytes with PayloadProto and turns each
 * grant into a model with GrantConverter.fromProto. encode runs the reverse path through
 * GrantConverter.toProto. AttributesPayload copies the values of an existing Payload into a
 * PayloadImpl.
 */
package unnamed

/**
 * Handles serialization and deserialization of grant definitions.
 */
class ApplicationGrantProto {

    class ApplicationGrant(
        val deviceType: DeviceTypeRef?
    ) : TagDescriptorSource {

        enum class GrantField(
            override val fieldName: String,
            override val tag: UInt,
            override val typeName: String,
            override val typeEnum: FieldType,
            override val isList: Boolean,
            override val descriptor: ProtoDescriptor,
            val isNullable: Boolean
        ) : FieldInfo {
            deviceType("deviceType", 1u, "UddmDeviceType", FieldType.Enum, false, NoOpMarker, false)
        }

        /**
         * Returns deviceType for its tag and null for any other tag, so an unknown tag looks the
         * same as an unset deviceType.
         */
        override fun readTag(tagId: UInt): Any? {
            return when (tagId) {
                GrantField.deviceType.tag -> deviceType
                else -> null
            }
        }

        companion object GrantDescriptor : Descriptor {
            /**
             * Computed once, when the companion is initialized, from all GrantField entries.
             */
            private val fieldsMap: Map<CommandTag, FieldInfo> = GrantField.entries.toTagMap()

            override val fields: Map<CommandTag, FieldInfo>
                get() = fieldsMap

            /**
             * A missing key casts to null, but a value of any other type throws
             * ClassCastException.
             */
            override fun create(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
                return ApplicationGrant(
                    deviceType = fields[GrantField.deviceType] as DeviceTypeRef?
                )
            }
        }

        override val descriptor: Descriptor get() = GrantDescriptor

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ApplicationGrant) return false
            return deviceType == other.deviceType
        }

        override fun hashCode(): Int {
            // Uses only deviceType, matching equals; a null deviceType hashes to 31.
            return 31 + (deviceType?.hashCode() ?: 0)
        }

        override fun toString(): String = "ApplicationGrant(deviceType=$deviceType)"
    }

    /**
     * Payload holding the application grants and the structure object id.
     */
    interface Payload {
        val applicationGrantsList: List<ApplicationGrant>
        val structureObjectId: String?

        companion object PayloadSerializer : AttributeParser<Payload> {
            override fun parseFrom(byteArray: ByteArray): Payload {
                val proto = PayloadProto.parseFrom(byteArray)
                return PayloadImpl(
                    applicationGrantsList = proto.applicationGrantsList.map { GrantConverter.fromProto(it) },
                    structureObjectId = proto.structureObjectId
                )
            }

            override fun encode(payload: Payload): ByteArray = PayloadProto.newBuilder().apply {
                addAllApplicationGrants(payload.applicationGrantsList.map { GrantConverter.toProto(it) })
                // A null structureObjectId leaves the field unset rather than writing a value.
                payload.structureObjectId?.let { setStructureObjectId(it) }
            }.build().toByteArray()
        }
    }

    open class PayloadImpl(
        override val applicationGrantsList: List<ApplicationGrant>,
        override val structureObjectId: String?
    ) : Payload

    class AttributesPayload(attributes: Payload) : PayloadImpl(
        applicationGrantsList = attributes.applicationGrantsList,
        structureObjectId = attributes.structureObjectId
    )

    companion object GrantConverter {
        fun fromProto(proto: GrantProto): ApplicationGrant = ApplicationGrant(
            deviceType = DeviceTypeRef.fromProto(proto.deviceType),
        )

        fun toProto(model: ApplicationGrant): GrantProto = GrantProto.newBuilder().apply {
            // A null deviceType is skipped, so the built message leaves that field unset.
            model.deviceType?.let { setDeviceType(it.toProto()) }
        }.build()
    }
}
