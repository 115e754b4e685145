/*
 * Compose-stable contract exposing a label, a Status and a refresh call.
 */
package unnamed

import androidx.compose.runtime.Stable

@Stable
interface StatusHolder {
    fun refresh()
    val label: String
    val status: Status
}
