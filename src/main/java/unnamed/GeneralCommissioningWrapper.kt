/*
 * Wraps a set of general-commissioning attributes and a device client, delegating attribute reads
 * to the wrapped attributes. Changes go through update, which builds an edited copy, reports it
 * straight away as an optimistic result and then writes it to the device.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

@OptIn(HomeExperimentalGenericApi::class)
public class GeneralCommissioningWrapper(
  override val metadata: SourceConnectivityHolder,
  client: CommandDevice,
  private val attributes: GeneralCommissioningSchema.Attributes,
) : MatterTraitBase(metadata, client), GeneralCommissioning, GeneralCommissioningSchema.Attributes by attributes, UpdatableState<GeneralCommissioning, GeneralCommissioningSchema.MutableAttributes> {
  /**
   * Two wrappers are equal when both metadata and attributes match; the client is not compared.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GeneralCommissioningWrapper) return false
    if (metadata != other.metadata) return false
    if (attributes != other.attributes) return false

    return true
  }

  override fun toString(): String {
    return attributes.toString()
  }

  /**
   * The edits from init are applied to a mutable copy, so the current wrapper keeps its old
   * attributes.
   */
  public override suspend fun update(optimisticReturn: (GeneralCommissioning) -> Unit, init: GeneralCommissioningSchema.MutableAttributes.() -> Unit): GeneralCommissioning {
    val updated = GeneralCommissioningSchema.MutableAttributes(attributes).apply(init)
    val optimisticResult = GeneralCommissioningWrapper(metadata, client, updated)
    // The caller gets the new value before the write, so if writeAttributes fails, it has already
    // seen a state the device never stored.
    optimisticReturn(optimisticResult)
    // The write does not require a transaction, and its result is not used; the returned value is
    // the locally built wrapper.
    writeAttributes(GeneralCommissioningSchema.MutableAttributes, updated, requireTransaction = false)
    return optimisticResult
  }
}
