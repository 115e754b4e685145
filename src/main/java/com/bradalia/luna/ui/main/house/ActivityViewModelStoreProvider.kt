/*
 * Returns the given activity's ViewModelStore on each call, for use wherever a function producing
 * a store is expected.
 */
package com.bradalia.luna.ui.main.house

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
