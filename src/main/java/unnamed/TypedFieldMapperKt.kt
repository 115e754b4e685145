/*
 * Converts a SupportedTraitInfo into a SourceConnectivity, mapping its connectivity state and
 * locality, and turning a non-empty owningDeviceId into a one-element serialLink set.
 */
package unnamed

fun SupportedTraitInfo.toTypedField(): SourceConnectivity {
    val sourceType = connectivityState.convert()
    val transportType = dataSourceLocality.toTransportType()
    val serialLink: Set<Id> = if (owningDeviceId.isEmpty()) {
        emptySet()
    } else {
        setOf(Id(owningDeviceId))
    }

    return SourceConnectivity(
        sourceType = sourceType,
        transportType = transportType,
        serialLink = serialLink,
    )
}
