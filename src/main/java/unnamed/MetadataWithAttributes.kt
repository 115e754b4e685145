/*
 * Wraps metadata and TLV attributes and delegates every attribute call to the wrapped attributes
 * object. Equality compares both metadata and attributes, while the string form shows only the
 * attributes.
 */
package unnamed

internal class MetadataWithAttributes(
  private val metadata: SourceConnectivityHolder,
  client: CommandDevice,
  private val attributes: TlvAttributes,
) : MatterTraitBase(metadata, client),
  MetadataAttributesHolder,
  TlvAttributes by attributes {

  override fun getMetadata(): SourceConnectivityHolder = metadata

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MetadataWithAttributes) return false

    if (metadata != other.metadata) return false
    if (attributes != other.attributes) return false

    return true
  }

  override fun toString(): String = attributes.toString()
}
