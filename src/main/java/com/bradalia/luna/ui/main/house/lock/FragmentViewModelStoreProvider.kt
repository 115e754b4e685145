package com.bradalia.luna.ui.main.house.lock

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the [ViewModelStore] of the lazily resolved [ViewModelStoreOwner].
 */
class FragmentViewModelStoreProvider(
  private val ownerProducer: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
  /**
   * The first call resolves the Lazy; later calls reuse that owner but read its store each time.
   */
  override fun invoke(): ViewModelStore = ownerProducer.value.viewModelStore
}
