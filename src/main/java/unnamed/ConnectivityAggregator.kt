package unnamed

/**
 * Interface for defining a class that aggregates device connectivity state and device
 * address enumeration values.
 */
fun interface ConnectivityAggregator {

    /**
     * Returns a source connectivity that reflects the connectivity state and device address
     * enumeration values for some source dependency.
     */
    fun getStatus(): SourceConnectivity

    /**
     * Uses some simple rules around [ConnectionStatus] and [DeviceAddress] values to determine
     * a best-case value for a list of states. Note that the logic is as follows:
     *
     * **[ConnectionStatus]**
     *
     * 1. If the list is empty return [ConnectionStatus.UNKNOWN]
     * 2. If there is only one distinct value in the list return that value
     * 3. If there are multiple values and any of them is [ConnectionStatus.ONLINE] or
     *    [ConnectionStatus.PARTIALLY_ONLINE], return [ConnectionStatus.PARTIALLY_ONLINE];
     *    otherwise return [ConnectionStatus.UNKNOWN]
     *
     * **[DeviceAddress]**
     *
     * 1. If the list has no value other than [DeviceAddress.UNSPECIFIED] return [DeviceAddress.UNSPECIFIED]
     * 2. If there is only one other distinct value return that value
     * 3. If there are multiple other values return [DeviceAddress.MIXED]
     */
    companion object {

        fun aggregateConnectivity(connectivityStateList: List<ConnectionStatus>): ConnectionStatus {
            if (connectivityStateList.isEmpty()) {
                return ConnectionStatus.UNKNOWN
            }

            // Duplicates collapse, so [ONLINE, ONLINE] yields ONLINE.
            val distinctConnectivityStates = connectivityStateList.toSet()

            return when {
                distinctConnectivityStates.size == 1 -> distinctConnectivityStates.first()
                // For example, [PARTIALLY_ONLINE, UNKNOWN] gives PARTIALLY_ONLINE. A mix with no
                // ONLINE or PARTIALLY_ONLINE gives UNKNOWN.
                distinctConnectivityStates.any { connectivity ->
                    connectivity == ConnectionStatus.PARTIALLY_ONLINE ||
                        connectivity == ConnectionStatus.ONLINE
                } -> ConnectionStatus.PARTIALLY_ONLINE
                else -> ConnectionStatus.UNKNOWN
            }
        }

        fun aggregateLocality(localityTypeList: List<DeviceAddress>): DeviceAddress {
            // UNSPECIFIED is dropped before counting. [UNSPECIFIED, X, X] gives X, and an empty
            // list gives UNSPECIFIED.
            val distinctLocalityTypes = localityTypeList
                .filter { localityType -> localityType != DeviceAddress.UNSPECIFIED }
                .toSet()

            return when (distinctLocalityTypes.size) {
                0 -> DeviceAddress.UNSPECIFIED
                1 -> distinctLocalityTypes.first()
                else -> DeviceAddress.MIXED
            }
        }

        /**
         * An empty list gives UNKNOWN, UNSPECIFIED and no hubs.
         */
        fun aggregate(sourceConnectivityList: List<SourceConnectivity>): SourceConnectivity {
            val aggregatedConnectivityState = aggregateConnectivity(sourceConnectivityList.map { it.connectivityState })
            val aggregatedLocalityType = aggregateLocality(sourceConnectivityList.map { it.dataSourceLocality })
            // Hubs from all sources are merged with duplicates removed, keeping first-seen order.
            val aggregatedHubs = sourceConnectivityList.flatMap { it.backingHubs }.toSet()
            return SourceConnectivity(
                aggregatedConnectivityState,
                aggregatedLocalityType,
                aggregatedHubs
            )
        }
    }
}
