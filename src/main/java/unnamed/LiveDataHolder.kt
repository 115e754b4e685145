/*
 * Exposes a LiveData of T that observers can subscribe to.
 */
package unnamed

import androidx.lifecycle.LiveData

interface LiveDataHolder<T> {
    val liveData: LiveData<T>
}
