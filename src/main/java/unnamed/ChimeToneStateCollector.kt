package unnamed

import androidx.compose.runtime.MutableState

internal class ChimeToneStateCollector(
    private val successState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>
) {
    // true marks the update as succeeded, false as failed
    suspend fun collect(value: Boolean) {
        // Only ever sets a flag to true. Clearing is done by the save paths and banner dismissal.
        if (value) {
            successState.value = true
        } else {
            errorState.value = true
        }
    }
}
