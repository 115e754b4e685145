/*
 * Shows a save button only while the chosen tone differs from the tone the screen opened with. Its
 * click is wired to a ChimeSaveAction built from the same shared states.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice

internal class ChimeSaveButton(
    private val initialTone: Int,
    private val viewModel: AlarmDeviceSettingsViewModel,
    private val onToneChanged: (AlarmDevice) -> Unit,
    private val device: AlarmDevice,
    private val toneState: MutableState<Int>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
    private val successState: MutableState<Boolean>
) {
    @Composable
    fun saveButtonContent() {
        // Example: the screen opens at tone 3 and the user picks 5, so the button appears. Picking
        // 3 again removes it on the next recomposition.
        if (toneState.value != initialTone) {
            val save = stringResource(R.string.button_save)
            // A new action is built on each recomposition. It holds the state objects, not their
            // current values.
            val saveAction = ChimeSaveAction(
                viewModel,
                onToneChanged,
                device,
                loadingState,
                toneState,
                errorState,
                successState
            )
            secondaryButton(
                text = save,
                onClick = saveAction::saveChime
            )
        }
    }
}
