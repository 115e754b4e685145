/*
 * Writes one attribute value to one object and cluster. The value is encoded by the given parser,
 * base64-encoded, placed in a single trait payload inside one ObjectData, and handed to the
 * client's write.
 */
package unnamed

import com.google.home.HomeException

internal class ClusterObjectWriter(
  val objectId: Id,
  val cluster: String,
  val interactionClientProvider: ValueProvider<CommandRequest?>,
) : AttributeActionSender {

  /**
   * Wraps a fixed client in a provider, so both constructors share the same write path.
   */
  constructor(objectId: Id, cluster: String, interactionClient: CommandRequest) : this(
    objectId,
    cluster,
    current(mutableValueProviderOf(interactionClient)),
  )

  override suspend fun <T> sendAttributes(
    attributeParser: AttributeParser<T>,
    attribute: T,
    useTimedInteraction: Boolean,
  ) {
    // The provider is read on every call, and a null client makes the write fail with a
    // HomeException naming the object.
    val interactionClient =
      interactionClientProvider.value
        ?: throw HomeException.b("Unable to write for ${objectId.toString()}")

    val base64EncodedBytes = encodeBase64(attributeParser.encode(attribute))
    // For cluster "Foo" this yields "type.googleapis.com/Foo".
    val traitType = "type.googleapis.com/$cluster"
    interactionClient.write(
      listOf(
        ObjectData(
          objectId,
          listOf(
            TraitElementPayload(
              cluster,
              traitType,
              base64EncodedBytes,
              null,
              null,
            ),
          ),
          useTimedInteraction,
        ),
      ),
    )
  }

  companion object {
    val EMPTY = TraitElementPayload(
      "",
      "",
      "",
      null,
      null,
    )
  }
}
