/*
 * Enumerates two bridge types, BRIDGE_SET_UP and TITAN_CONNECT, with no extra data.
 */
package unnamed

public enum class BridgeType {
    BRIDGE_SET_UP,
    TITAN_CONNECT,
}
