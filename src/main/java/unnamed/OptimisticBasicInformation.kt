/*
 * Wraps a device's basic-information attributes and applies changes optimistically: update builds
 * a new copy from edited attributes, hands it to the caller, then writes those attributes to the
 * device.
 */
package unnamed

class OptimisticBasicInformation(
  val metadata: ConnectivityContainer.SourceConnectivityHolder,
  client: CommandDevice,
  val attributes: BasicInformationTrait.Attributes,
) : MatterTraitBase(metadata, client), BasicInformation, BasicInformationTrait.Attributes by attributes,
  UpdatableState<BasicInformation, BasicInformationTrait.MutableAttributes> {
  override suspend fun update(
    optimisticReturn: (BasicInformation) -> Unit,
    init: (BasicInformationTrait.MutableAttributes) -> Unit,
  ): BasicInformation {
    // Copies the current attributes into a mutable set, then applies the caller's edits through
    // init.
    val attributes =
      BasicInformationTrait.MutableAttributes(attributes).apply(init)
    val optimisticRef = OptimisticBasicInformation(metadata, client, attributes)
    // The caller receives the updated object before the write has finished.
    optimisticReturn(optimisticRef)
    // If this write suspends or throws, the caller already holds the updated copy.
    writeAttributes(
      path = BasicInformationTrait.MutableAttributes.Companion,
      attributes = attributes,
      false,
    )
    return optimisticRef
  }

  /**
   * Equality compares metadata and attributes only; the client is ignored.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is OptimisticBasicInformation) return false
    if (metadata != other.metadata) return false
    if (attributes != other.attributes) return false

    return true
  }

  override fun toString(): String = attributes.toString()
}
