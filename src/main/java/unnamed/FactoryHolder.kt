/*
 * Open holder of a Descriptor for T, overridable by subclasses.
 */
package unnamed

import androidx.annotation.NonNull

open class FactoryHolder<T : Any>(
    @NonNull open val factory: Descriptor<T>,
)
