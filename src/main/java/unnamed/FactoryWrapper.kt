/*
 * Re-exposes the constructor's factory through the overridden factory property, typed as
 * ViewModelFactory2.
 */
package unnamed

import androidx.annotation.NonNull

open class FactoryWrapper<T : DelegatingProvider>(@NonNull factory: ViewModelFactory2<T>) :
    FactoryHolder<T>(factory) {

    override val factory: ViewModelFactory2<T> = factory
}
