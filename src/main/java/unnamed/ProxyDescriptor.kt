/*
 * Exposes a descriptor trait by delegating every DescriptorCluster.Attributes member to a wrapped
 * instance, while the base trait receives the source connectivity metadata and client.
 */
package unnamed

import androidx.annotation.NonNull

public class ProxyDescriptor(
  @NonNull
  private val metadata: MatterTrait.SourceConnectivityHolder,
  @NonNull client: SwitchDevice,
  @NonNull private val attributes: DescriptorCluster.Attributes
) : MatterTraitBase(metadata, client), DescriptorTrait, DescriptorCluster.Attributes by attributes {
  public fun getMetadata(): MatterTrait.SourceConnectivityHolder {
    return this.metadata
  }

  /**
   * Equality needs the same class plus equal metadata and attributes; the client is not compared.
   */
  public override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is ProxyDescriptor) {
      return false
    }

    if (metadata != other.metadata) {
      return false
    }
    if (attributes != other.attributes) {
      return false
    }
    return true
  }

  /**
   * Only the wrapped attributes appear in the text.
   */
  public override fun toString(): String = attributes.`toString`()
}
