/*
 * Marker interface extending EventSource without adding any members of its own.
 */
package unnamed

interface BridgeEventSource : EventSource
