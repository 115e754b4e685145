/*
 * Adds no members to MatterDeviceConnection; annotated as visible for testing.
 */
package unnamed

import androidx.annotation.VisibleForTesting

@VisibleForTesting
interface TestOnlyHandler : MatterDeviceConnection
