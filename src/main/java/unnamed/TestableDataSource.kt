package unnamed

import androidx.annotation.VisibleForTesting

/** Combines the BLE connection [DeviceConnection2] and the direct-connection interface [DeviceConnection3]; exposed for tests. */
@VisibleForTesting internal interface TestableDataSource : DeviceConnection2, DeviceConnection3
