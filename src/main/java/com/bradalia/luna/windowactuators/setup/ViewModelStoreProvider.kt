/*
 * Supplies the activity's ViewModelStore on demand, reading the property on each call instead of
 * capturing it once.
 */
package com.bradalia.luna.windowactuators.setup

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
