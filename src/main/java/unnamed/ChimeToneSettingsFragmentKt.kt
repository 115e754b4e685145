/*
 * Hosts the chime tone settings screen. It reads the device's current chime and keeps the
 * selection and the dialog, loading, saved and banner flags in remembered state, then hands them
 * to ChimeToneScaffold for drawing. Results arriving on the view model's refresh flow are routed
 * into the success and error flags. A system back press with an unsaved change opens a
 * confirmation dialog, whose confirm path commits the tone in the same steps as ChimeSaveAction.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.BreakInSensor
import com.bradalia.luna.alarms.model.Button
import com.bradalia.luna.alarms.model.DoorContact
import com.bradalia.luna.alarms.model.PirAlarmDevice
import kotlinx.coroutines.flow.collectLatest

@Composable
fun ChimeToneSettingsScreen(
    device: AlarmDevice,
    screenTitle: String,
    chimeToneSettingContent: String,
    onBack: () -> Unit = {},
    onToneChanged: (AlarmDevice) -> Unit,
    bannerColor: Int,
    viewModel: AlarmDeviceSettingsViewModel
) {
    // Only these four device types are handled. Any other device makes the screen throw while
    // composing.
    val initialTone = when (device) {
        is BreakInSensor -> device.chime
        is DoorContact -> device.chime
        is Button -> device.chime
        is PirAlarmDevice -> device.chime
        else -> throw IllegalArgumentException("Device type not recognised")
    }
    // Holds the selected tone. It starts at the device's chime and is written by the radio rows.
    val currentChimeSetting = remember { mutableStateOf(initialTone) }
    val showDialog = remember { mutableStateOf(false) }
    val showLoading = remember { mutableStateOf(false) }
    val isSaved = remember { mutableStateOf(false) }
    val isSuccess = remember { mutableStateOf(false) }
    val isError = remember { mutableStateOf(false) }

    // Labels 1 to 5 map to tones 1 to 5, and the off label maps to 0.
    val sounds = listOf(
        stringResource(R.string.dialog_d, 1) to 1,
        stringResource(R.string.dialog_d, 2) to 2,
        stringResource(R.string.dialog_d, 3) to 3,
        stringResource(R.string.dialog_d, 4) to 4,
        stringResource(R.string.dialog_d, 5) to 5,
        stringResource(R.string.state_off) to 0
    )

    // Because it is keyed on Unit, the collection starts once when the screen enters composition
    // and is cancelled when it leaves. A true value sets the success flag and a false value sets
    // the error flag.
    LaunchedEffect(Unit) {
        val collector = ChimeToneStateCollector(isSuccess, isError)
        viewModel.refreshState.collectLatest {
            collector.collect(it)
        }
    }

    AppTheme {
        // The dialog appears only after the back handler below sets showDialog. Dismissing it just
        // closes it and leaves the selection as it is.
        if (showDialog.value) {
            ConfirmationDialog(
                title = stringResource(2132019414),
                message = stringResource(2132020796),
                dismissButtonText = stringResource(2132017519),
                confirmButtonText = stringResource(2132021803),
                onDismiss = { showDialog.value = false },
                onConfirm = {
                    isSaved.value = true
                    showDialog.value = false
                    showLoading.value = false
                    viewModel.request.addProperty(
                        "chime",
                        currentChimeSetting.value
                    )
                    val updatedDevice = when (device) {
                        is DoorContact -> device.copy(
                            chime = currentChimeSetting.value
                        )
                        is PirAlarmDevice -> device.copy(
                            chime = currentChimeSetting.value
                        )
                        is BreakInSensor -> device.copy(
                            chime = currentChimeSetting.value
                        )
                        is Button -> device.copy(
                            chime = currentChimeSetting.value
                        )
                        else -> throw IllegalArgumentException("Device or chime setting not recognised")
                    }
                    onToneChanged(updatedDevice)
                    isError.value = false
                    isSuccess.value = false
                }
            )
        }

        Surface {
            ChimeToneScaffold(
                bannerColor,
                screenTitle,
                onBack,
                showLoading,
                chimeToneSettingContent,
                sounds,
                currentChimeSetting,
                initialTone,
                viewModel,
                onToneChanged,
                device,
                isError,
                isSuccess
            ).screenContent()
        }
    }

    // Intercepts system back only while nothing was confirmed and the tone differs from the
    // initial one. Example: opened at 2 and changed to 4, back opens the dialog; after confirming,
    // or after returning to 2, back is not intercepted. isSaved is set only by the dialog's
    // confirm.
    BackHandler(enabled = !isSaved.value && currentChimeSetting.value != initialTone) {
        showDialog.value = true
    }
}
