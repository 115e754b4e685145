/*
 * Exposes Identify attribute values by delegating to a held attribute set, and changes them
 * through update. Update copies the current attributes into a builder, applies the caller's
 * changes, passes a new instance built from that builder to the optimistic callback, then writes
 * the builder's values through writeAttributes.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

public class IdentifyImpl(
  private val __metadata: SourceConnectivityHolder,
  client: CommandDevice,
  private val attributes: IdentifyAttributes.Attributes
) : MatterTraitBase(__metadata, client), Identify, IdentifyAttributes.Attributes by attributes,
    UpdatableState<Identify, IdentifyAttributes.Builder> {
  @HomeExperimentalGenericApi
  public override val descriptor: Descriptor
    get() = attributes.descriptor

  override suspend fun update(
    optimisticReturn: (Identify) -> Unit,
    init: (IdentifyAttributes.Builder) -> Unit,
  ): Identify {
    val attributesBuilder = IdentifyAttributes.Builder(attributes)
    init.invoke(attributesBuilder)
    // Create new with identical attributes and values for optimistic return
    val fo = IdentifyImpl(__metadata, client, attributesBuilder)
    optimisticReturn.invoke(fo)
    // Runs after the optimistic callback, so callers see the new values before the write is
    // issued.
    writeAttributes(IdentifyAttributes.Builder, attributesBuilder, false)
    return fo
  }

  public val metadata: SourceConnectivityHolder
    get() = __metadata

  public override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is IdentifyImpl) {
      return false
    }
    // Equality ignores the client, so metadata and attributes alone decide it.
    if (metadata != other.metadata) {
      return false
    }
    if (attributes != other.attributes) {
      return false
    }
    return true
  }

  public override fun toString(): String = attributes.toString()
}
