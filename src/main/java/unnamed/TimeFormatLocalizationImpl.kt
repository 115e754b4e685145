/*
 * Presents a z3h.a attribute snapshot as a MatterTraitBase trait, and each overridden getter reads
 * from that snapshot. Equality and hashing use the metadata plus the snapshot. update builds a
 * z3h.f from the snapshot and lets the caller edit it. It wraps the result in a new instance and
 * passes that to the optimistic callback before writing through the client, then returns it.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

@Suppress("DEPRECATION")
internal class TimeFormatLocalizationImpl : MatterTraitBase, x3h, z3h.a,
  UpdatableState<x3h, z3h.f> {
  val metadata: ConnectivityContainer.SourceConnectivityHolder

  private val attributes: z3h.a

  override val primaryAttribute: z3h.c?
    get() = attributes.primaryAttribute

  override val attributeList: List<z3h.c>?
    get() = attributes.attributeList

  override val revision: Short
    get() = attributes.revision

  override val attributeTags: List<CommandTag>
    get() = attributes.attributeTags

  override val eventTags: List<CommandTag>
    get() = attributes.eventTags

  override val commandTags: List<CommandTag>
    get() = attributes.commandTags

  @property:HomeExperimentalGenericApi
  override val descriptor: Descriptor
    get() = attributes.descriptor

  override val featureMap: z3h.d
    get() = attributes.featureMap

  override val status: z3h.e?
    get() = attributes.status

  constructor(
    metadata: ConnectivityContainer.SourceConnectivityHolder,
    client: CommandDevice,
    attributes: z3h.a
  ) : super(metadata, client) {
    this.metadata = metadata
    this.attributes = attributes
  }

  @HomeExperimentalGenericApi
  override fun getAttribute(tagId: Int): Any? {
    return attributes.getAttribute(tagId)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TimeFormatLocalizationImpl) return false
    // The client is not compared, so instances with equal metadata and attributes are equal.
    if (metadata != other.metadata) return false
    if (attributes != other.attributes) return false
    return true
  }

  override fun hashCode(): Int {
    var result = metadata.hashCode()
    result = 31 * result + attributes.hashCode()
    return result
  }

  override suspend fun update(
    optimisticReturn: (x3h) -> Unit,
    init: (z3h.f) -> Unit
  ): x3h {
    val updatableAttributes = z3h.f(attributes)
    init(updatableAttributes)
    val updated = TimeFormatLocalizationImpl(metadata, client, updatableAttributes)
    // The callback sees the new state before the write runs, so a throwing write leaves it having
    // seen unsaved values.
    optimisticReturn(updated)
    val cluster = z3h.f
    writeAttributes(cluster, updatableAttributes, false)
    // Returns the locally built instance, not values read back after the write.
    return updated
  }

  override fun toString(): String {
    return attributes.toString()
  }
}
