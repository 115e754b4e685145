/*
 * Callback given a value's new and previous states, either possibly null.
 */
package unnamed

interface ValueChangeListener<V> {
    fun onValueChanged(newValue: V?, oldValue: V?)
}
