/*
 * Joins RetryingDeviceCommander and DeviceNotificationObserver into one type with no members of
 * its own.
 */
package unnamed

interface DeviceCommanderObserver : RetryingDeviceCommander, DeviceNotificationObserver
