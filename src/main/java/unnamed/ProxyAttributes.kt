/*
 * Exposes an attributes trait by delegating every AttributesCluster.Attributes member to a wrapped
 * instance, while the base trait receives the source connectivity metadata and client.
 */
package unnamed

import androidx.annotation.NonNull

public class ProxyAttributes(
  @NonNull
  private val metadata: MatterTrait.SourceConnectivityHolder,
  @NonNull client: SwitchDevice,
  @NonNull private val attributes: AttributesCluster.Attributes
) : MatterTraitBase(metadata, client), AttributesTrait, AttributesCluster.Attributes by attributes {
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
    if (other !is ProxyAttributes) {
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
