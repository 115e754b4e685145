package unnamed

import androidx.annotation.VisibleForTesting

/** Combines [DeviceReader] and [TraitHandler]; exposed for tests. */
@VisibleForTesting internal interface TestableDataSource : DeviceReader, TraitHandler
