/*
 * Returns the ViewModelStore of a lazily resolved owner; the owner is created on the first invoke,
 * then reused.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(
    private val lazyValue: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return lazyValue.value.viewModelStore
    }

}
