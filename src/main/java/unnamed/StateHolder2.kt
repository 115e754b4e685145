/*
 * Combines the jhh and BridgeEventSource contracts and adds a read-only source value.
 */
package unnamed

interface StateHolder2 : jhh, BridgeEventSource {
    val source: TypeArgument
}
