/*
 * Binds one option's tone to the shared selection state, so any check change on its row selects
 * that tone.
 */
package unnamed

import androidx.compose.runtime.MutableState

internal class ToneSelectionHandler(
    private val tone: Int,
    private val toneState: MutableState<Int>
) {
    fun onToneSelected(selected: Boolean) {
        toneState.value = tone
    }
}
