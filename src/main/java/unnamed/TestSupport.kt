/*
 * Joins TimedDeviceCommandSource and DeviceConnection3 into one interface, marked visible for
 * testing.
 */
package unnamed

import androidx.annotation.VisibleForTesting

@VisibleForTesting
interface TestSupport : TimedDeviceCommandSource, DeviceConnection3
