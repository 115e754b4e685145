/*
 * Presents an AttributeReader as AutomationAttributes by delegating every reader call to the
 * wrapped attributes, while MatterTraitBase receives the metadata and client. Equality and hashing
 * use only metadata and attributes, ignoring the client, and toString shows just the attributes.
 */
package unnamed

class AutomationAttributesWrapper(
  val metadata: SourceConnectivityHolder,
  client: CommandDevice,
  private val attributes:
    AttributeReader,
) : AutomationAttributes, AttributeReader by attributes, MatterTraitBase(metadata, client) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AutomationAttributesWrapper) return false
    if (metadata != other.metadata) return false
    if (attributes != other.attributes) return false
    return true
  }

  override fun hashCode(): Int {
    var result = metadata.hashCode()
    result = 31 * result + attributes.hashCode()
    return result
  }

  override fun toString(): String = attributes.toString()
}
