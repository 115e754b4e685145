/*
 * Represents an access-control trait as an immutable snapshot of attributes, and all attribute
 * reads are delegated to that snapshot; update derives a new snapshot, reports it, then writes it,
 * and equality compares metadata and attributes.
 */
package unnamed

import com.google.home.HomeException

/** Implementation of the [AccessControl] trait. */
class AccessControlImpl(
    override val metadata: SourceConnectivityHolder,
    client: CommandDevice,
    private val attributes: Attributes,
) : MatterTraitBase(metadata, client), AccessControl, Attributes by attributes,
    Updatable<AccessControl, AttributesBuilder> {

  @Throws(HomeException::class)
  override suspend fun update(
      optimisticReturn: (AccessControl) -> Unit,
      init: AttributesBuilder.() -> Unit,
  ): AccessControl {
    // The builder starts from the current attributes, so fields the init block leaves unset keep
    // their present values.
    val attributesBuilder =
        AttributesBuilder(attributes = attributes).apply {
          init()
        }
    val traitImpl = AccessControlImpl(metadata, client, attributesBuilder)
    // The callback runs before the write, so the caller sees the new values even if
    // writeAttributes then throws.
    optimisticReturn(traitImpl)
    writeAttributes(AttributesBuilder, attributesBuilder, false)
    return traitImpl
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AccessControlImpl) return false
    if (metadata != other.metadata) return false
    if (attributes != other.attributes) return false
    return true
  }

  override fun hashCode(): Int = 31 * metadata.hashCode() + attributes.hashCode()

  override fun toString() = attributes.toString()
}
