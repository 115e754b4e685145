package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk

/** Shared interface for a payload with a name and optional description. */
interface NamedPayload {
  val name: String?
  val description: String?

  /** Codec for serializing and deserializing [NamedPayload] objects to byte array via proto. */
  object NamedPayloadCodec : AttributeParser<NamedPayload> {
    override fun encode(payload: NamedPayload): ByteArray {
      val builder = NamedPayloadProto.newBuilder()
      // A null name or description is left unset rather than written.
      payload.name?.let { builder.setName(it) }
      payload.description?.let { builder.setDescription(it) }
      return builder.build().toByteArray()
    }

    @Throws(zzbbk::class)
    override fun parseFrom(byteArray: ByteArray): NamedPayload {
      // Malformed bytes throw zzbbk. A field left unset by encode comes back as the proto's unset
      // value, not null.
      val spladStorageInfo = NamedPayloadProto.parseFrom(byteArray)
      return PartInfo(
        name = spladStorageInfo.name,
        description = spladStorageInfo.description,
      )
    }
  }

  companion object {
    val CODEC = NamedPayloadCodec
  }
}
