/*
 * Supplies the host activity's ViewModelStore, so view models built through it have activity
 * scope.
 */
package com.bradalia.luna.alarms.armDisarm

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreSupplier(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
