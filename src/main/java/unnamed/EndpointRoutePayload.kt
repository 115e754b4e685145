/*
 * Describes a routing payload with optional source and target IDs plus a list of endpoint tags. A
 * companion codec converts it to and from protobuf bytes through PayloadProto.
 */
package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk

interface EndpointRoutePayload {
    val sourceId: UnsignedLong?
    val endpointIds: List<CommandTag>
    val targetId: UnsignedLong?

    companion object {
        val CODEC: AttributeParser<EndpointRoutePayload> = PayloadCodec

        object PayloadCodec : AttributeParser<EndpointRoutePayload> {
            override fun encode(payload: EndpointRoutePayload): ByteArray {
                val builder = PayloadProto.newBuilder()
                val sourceId = payload.sourceId
                // A null sourceId leaves the proto field unset instead of writing a value.
                sourceId?.let { builder.setSourceId(it.value) }
                payload.endpointIds.map { it.value }.let { builder.addAllEndpointIds(it) }
                // targetId follows the same rule: it is only written when it is not null.
                payload.targetId?.let { builder.setTargetId(it.value) }
                return builder.build().toByteArray()
            }

            /**
             * Malformed bytes surface as the protobuf invalid-message exception thrown by
             * PayloadProto.parseFrom.
             */
            @Throws(zzbbk::class)
            override fun parseFrom(byteArray: ByteArray): EndpointRoutePayload {
                val proto = PayloadProto.parseFrom(byteArray)
                // The proto value is always wrapped, so parsed payloads never carry a null
                // sourceId or targetId, even when encode skipped them.
                val sourceId = UnsignedLong(proto.sourceId)
                val endpointIds = proto.endpointIdsList
                    .map { CommandTag(it) }

                val targetId = UnsignedLong(proto.targetId)

                return EndpointPayloadImpl(
                    sourceId = sourceId,
                    endpointIds = endpointIds,
                    targetId = targetId
                )
            }

        }
    }
}
