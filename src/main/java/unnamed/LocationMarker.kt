/*
 * Marker interface that adds no members to DeviceCommandSource.
 */
package unnamed

interface LocationMarker : DeviceCommandSource
