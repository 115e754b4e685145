/*
 * Returns the host activity's ViewModelStore, so view models created through it are
 * activity-scoped.
 */
package com.bradalia.luna.alarms.armDisarm

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class FragmentViewModelStoreSupplier(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
