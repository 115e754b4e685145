/*
 * Idle, done or loading-with-progress UI states, kept from code shrinking.
 */
package unnamed

import androidx.annotation.Keep

@Keep
sealed class UiState {
    object Idle : UiState()
    object Done : UiState()
    data class Loading(val progress: Float) : UiState()
}
