/*
 * Holds an optional SourceConnectivity, null by default, inside a nested data class.
 */
package unnamed

interface ConnectivityContainer {
    data class SourceConnectivityHolder constructor(
        val sourceConnectivity: SourceConnectivity? = null
    )
}
