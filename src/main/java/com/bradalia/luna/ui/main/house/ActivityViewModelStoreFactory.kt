/*
 * Function value that returns the given activity's own ViewModelStore each time it is invoked.
 */
package com.bradalia.luna.ui.main.house

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreFactory(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
