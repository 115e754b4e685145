/*
 * Wraps a network commissioning attribute set as an immutable trait value that delegates its
 * attribute reads to that set. update applies the caller's changes to a copy and builds a new
 * instance from it. It hands that instance to the caller first, then writes the changed attributes
 * to the device.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

internal class CommissioningNetwork(
  val metadata: SourceConnectivityHolder<*>,
  client: CommandDevice,
  private val attributes: NetworkCommissioningCluster.Attributes,
) : MatterTraitBase(metadata, client), NetworkCommissioning, NetworkCommissioningCluster.Attributes by attributes,
  UpdatableState<NetworkCommissioning, NetworkCommissioningCluster.Updater> {

  override suspend fun update(
    optimisticReturn: (NetworkCommissioning) -> Unit,
    init: NetworkCommissioningCluster.Updater.() -> Unit,
  ): NetworkCommissioning {
    val attributes = NetworkCommissioningCluster.Updater(this.attributes).apply(init)
    val updatedState = CommissioningNetwork(metadata, client, attributes)

    // The caller receives the new state before writeAttributes runs, so it sees the change while
    // the write is still pending or even if the write then fails.
    optimisticReturn(updatedState)

    writeAttributes(NetworkCommissioningCluster.Updater, attributes, false)

    return updatedState
  }

  @HomeExperimentalGenericApi
  override val descriptor: Descriptor
    get() = attributes.descriptor

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CommissioningNetwork) return false

    // Equality compares only metadata and attributes; the client is not compared.
    if (metadata != other.metadata) return false
    if (attributes != other.attributes) return false

    return true
  }

  override fun toString(): String = attributes.toString()
}
