package unnamed

/**
 * Equality and hashing still include backingHubs, which defaults to an empty set.
 */
public data class SourceConnectivity(
    val connectivityState: ConnectionStatus,
    val dataSourceLocality: DeviceAddress,
    val backingHubs: Set<Id> = emptySet(),
) {
  // backingHubs is left out of the string form
  override fun toString(): String =
      "SourceConnectivity(connectivityState=$connectivityState, dataSourceLocality=$dataSourceLocality)"
}
