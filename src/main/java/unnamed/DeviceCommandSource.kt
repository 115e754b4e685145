/*
 * Empty interface extending SmartApiMarker that adds no members of its own.
 */
package unnamed

public interface DeviceCommandSource : SmartApiMarker
