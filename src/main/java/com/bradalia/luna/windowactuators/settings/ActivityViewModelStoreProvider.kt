/*
 * Exposes the activity's ViewModelStore as a function, read anew on every call.
 */
package com.bradalia.luna.windowactuators.settings

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
