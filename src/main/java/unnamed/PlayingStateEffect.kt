/*
 * Sets the flag to true only when playerState equals 1, and to false otherwise.
 */
package unnamed

import androidx.compose.runtime.MutableState

private suspend fun PlayingStateEffect(
    playerState: Int,
    flagState: MutableState<Boolean>,
) {
    updateFlag(flagState, playerState == 1)
}
