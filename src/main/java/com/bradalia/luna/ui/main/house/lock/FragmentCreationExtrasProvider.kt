/*
 * Supplies CreationExtras for a view model. The explicit producer wins; otherwise the lazily
 * resolved owner's default extras are used, or Empty when that owner lacks a default factory.
 */
package com.bradalia.luna.ui.main.house.lock

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class FragmentCreationExtrasProvider(
  private val extrasProducer: (() -> CreationExtras)?,
  private val viewModelProducer: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
  override fun invoke(): CreationExtras = extrasProducer?.invoke()
    ?: viewModelProducer.value
      .let{owner->
        (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
          ?: CreationExtras.Empty
      }
}
