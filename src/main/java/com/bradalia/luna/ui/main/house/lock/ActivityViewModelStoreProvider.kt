/*
 * Resolves the store only when invoked, so the fragment must have an activity by then, because
 * requireActivity throws otherwise.
 */
package com.bradalia.luna.ui.main.house.lock

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Returns the [ViewModelStore] of the owner [Fragment.requireActivity].
 */
class ActivityViewModelStoreProvider(
  private val fragment: Fragment
) : () -> ViewModelStore {
  override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
