/*
 * Adapts a ViewModelStoreOwner supplier into a function object; every invoke calls the supplier
 * again, caching nothing.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(
    private val function: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return function()
    }

}
