package com.bradalia.luna.windowactuators.dashboard.view

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * The explicit producer wins when it is present and returns non-null. A producer that returns null
 * falls back exactly as a missing one does.
 */
class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val lazyValue: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Falls back to the owner's default extras, or empty extras if it has no default factory
        return extrasProducer?.invoke() ?: (((lazyValue.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras) ?: CreationExtras.Empty)
    }

}
