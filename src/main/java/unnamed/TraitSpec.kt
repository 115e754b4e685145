/*
 * Describes one trait type and builds instances of it from encoded payloads. Two specs are equal
 * when their traitIds match.
 */
package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk

class TraitSpec<T : Trait, A : Any>(
 override val traitId: String,
 private val parser: AttributeParser<A>,
 val enumAdapters: Map<String, EnumAdapter<*>>,
 private val creator: TripleArgFunction<in ConnectivityContainer.SourceConnectivityHolder, in AttributeActionSender, in A, out T>,
 override val supportedEvents: Map<String, FragmentFactoryHolder<*>> = emptyMap(),
 val commands: Map<String, AttributeLookup> = emptyMap()
) : TraitDescriptor<T> {
 @Throws(zzbbk::class)
 fun decodePayload(
  payload: TraitElementPayload,
  metadata: ConnectivityContainer.SourceConnectivityHolder,
  client: AttributeActionSender
 ): T {
  // The payload data is Base64 text, so it must be decoded before the parser sees the bytes.
  // Malformed bytes make the parser throw InvalidProtocolBufferException.
  val rawPayload = payload.data.decodeBase64()
  val parsed = parser.parseFrom(rawPayload)

  // The creator combines the connection metadata, the action sender and the parsed attributes into
  // the trait.
  return creator(metadata, client, parsed)
 }

 override fun equals(other: Any?): Boolean {
  if (this === other) return true
  if (other !is TraitSpec<*, *>) return false

  // Equality ignores the parser, adapters, creator, events and commands.
  return traitId == other.traitId
 }

 override fun hashCode(): Int {
  return traitId.hashCode()
 }

 override fun toString() = traitId
}
