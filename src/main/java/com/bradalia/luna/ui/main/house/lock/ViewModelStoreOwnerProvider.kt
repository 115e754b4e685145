/*
 * Wraps a producer function as a class and calls it anew on every invoke.
 */
package com.bradalia.luna.ui.main.house.lock

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(
  private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
  override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
