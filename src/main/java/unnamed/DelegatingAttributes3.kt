/*
 * Acts as a Matter descriptor trait whose attribute members all forward to the given attributes
 * object; equality compares metadata and attributes, while toString shows only the attributes.
 */
package unnamed

class DelegatingAttributes3(
  override val metadata: ConnectivityContainer.SourceConnectivityHolder,
  client: CommandDevice,
  private val attributes: DescriptorAttributes,
) : MatterTraitBase(metadata, client), DescriptorTrait, DescriptorAttributes by attributes {

  override fun equals(other: Any?): Boolean {
    return this === other ||
      (other is DelegatingAttributes3 &&
        metadata == other.metadata &&
        attributes == other.attributes)
  }

  override fun toString(): String {
    return attributes.toString()
  }
}
