/*
 * Contract for a switchable state that reports its on and ready status and can be refreshed.
 */
package unnamed

import androidx.compose.runtime.Stable

@Stable
interface StateControl {
    fun isOn(): Boolean
    fun refresh()
    fun isReady(): Boolean
}
