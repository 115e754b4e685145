/*
 * Maps trait payloads and objects between model classes and protos. Payload data is Base64-decoded
 * into raw bytes on the way to a proto and encoded back to text on the way out.
 */
package unnamed

/**
 * Convert `TraitElementPayload` to a [TraitElementProto]
 */
internal fun TraitElementPayload.toDeviceProto(): TraitElementProto {
    val builder = TraitElementProto.newBuilder()
    builder.setTypeId(type)
    val payloadBuilder = PayloadProto.newBuilder()
    PayloadProtoDsl.setTypeUrl(typeUrl, payloadBuilder)
    // The decoded bytes are copied whole, from offset 0 to their size, into the payload value.
    val bytes = Base64Codec.decodeBase64(data)
    PayloadProtoDsl.setValue(ProtoByteString.copyFrom(bytes, 0, bytes.size), payloadBuilder)
    builder.setPayload(payloadBuilder.build())
    // The taxonomy version is set only when present, so the proto's has-check later restores null
    // for it.
    if (globalVersion != null) {
        builder.setTaxonomyVersion(globalVersion.toLong())
    }
    return builder.build()
}

/**
 * Convert a [TraitElementProto] to a `TraitElementPayload`
 */
internal fun TraitElementPayload.Companion.toElementPayload(proto: TraitElementProto) =
    TraitElementPayload(
        type = proto.typeId,
        typeUrl = proto.payload.typeUrl,
        data = Base64Codec.encodeBase64(proto.payload.value.toByteArray()),
        globalVersion = if (proto.hasTaxonomyVersion()) proto.taxonomyVersion.toULong() else null
    )

/**
 * Convert the [ObjectData] model to an [ObjectProto]
 */
fun ObjectData.toObjectProto(): ObjectProto {
    val builder = ObjectProto.newBuilder()
    builder.setObjectId(id)
    // Only the map's values are written. On the way back the keys are rebuilt from each trait's
    // typeId, and duplicate typeIds keep the last one.
    builder.addAllTraits(contents.values.map { it.toDeviceProto() })
    builder.setFlag(useTimedInteraction)
    return builder.build()
}

/**
 * Convert an [ObjectProto] to the [ObjectData] model
 */
internal fun ObjectData.Companion.toObjectData(proto: ObjectProto) = ObjectData(
    id = proto.objectId,
    contents = proto.traitsList
        .map { it.typeId to TraitElementPayload.toElementPayload(it) }
        .toMap()
        .toMutableMap(),
    useTimedInteraction = proto.flag
)
