package unnamed

/**
 * Name and heroUrl may be null; fabricIndices is a set, so duplicate indices collapse.
 */
data class MatterNetworkItem(
    val name: String?,
    val heroUrl: String?,
    val fabricIndices: Set<Int>,
    val isGoogleFabric: Boolean,
)
