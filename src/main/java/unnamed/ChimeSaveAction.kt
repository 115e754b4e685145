/*
 * Commits the selected chime tone. It records the value on the view model's request, hands an
 * updated copy of the device to the caller, and resets the banner flags. It reads the tone from
 * the shared state each time it runs, so one instance reflects later selections.
 */
package unnamed

import androidx.compose.runtime.MutableState
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.BreakInSensor
import com.bradalia.luna.alarms.model.Button
import com.bradalia.luna.alarms.model.DoorContact
import com.bradalia.luna.alarms.model.PirAlarmDevice

internal class ChimeSaveAction(
    private val viewModel: AlarmDeviceSettingsViewModel,
    private val onToneChanged: (AlarmDevice) -> Unit,
    private val device: AlarmDevice,
    private val loadingState: MutableState<Boolean>,
    private val toneState: MutableState<Int>,
    private val errorState: MutableState<Boolean>,
    private val successState: MutableState<Boolean>
) {
    fun saveChime() {
        loadingState.value = false
        viewModel.request.addProperty(
            "chime",
            toneState.value
        )
        // Only these four device types are handled. Any other type throws here, after the request
        // property is already set and before the flags below are cleared.
        when (device) {
            is DoorContact -> onToneChanged(
                device.copy(
                    chime = toneState.value
                )
            )
            is PirAlarmDevice -> onToneChanged(
                device.copy(
                    chime = toneState.value
                )
            )
            is BreakInSensor -> onToneChanged(
                device.copy(
                    chime = toneState.value
                )
            )
            is Button -> onToneChanged(
                device.copy(
                    chime = toneState.value
                )
            )
            else -> throw IllegalArgumentException("Device or chime setting not recognised")
        }
        // Both banner flags are cleared, hiding any earlier success or error banner.
        errorState.value = false
        successState.value = false
    }
}
