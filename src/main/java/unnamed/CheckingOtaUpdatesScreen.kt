package unnamed

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.bradalia.luna.utils.viewmodel.OperationResult

@Composable
fun CheckingOTAUpdatesScreen(
    firmwareUpdatesResponse: OperationResult<AlarmFirmwareInfo>,
    onSuccess: (hasUpdate: Boolean) -> Unit,
    onError: () -> Unit
) {
    when (firmwareUpdatesResponse) {
        is OperationResult.Progress -> {
            // The progress spinner the other OTA screens show while they load.
            Surface {
                PelneTroProgressSpinnerModal()
            }
        }
        is OperationResult.Success -> {
            // Keyed on Unit, so onSuccess runs once when Success is first shown, not on every
            // recomposition.
            LaunchedEffect(Unit) {
                onSuccess(firmwareUpdatesResponse.value.updateAvailable)
            }
        }
        is OperationResult.Failure -> {
            // Keyed on Unit, so onError runs once when Failure is first shown, not on every
            // recomposition.
            LaunchedEffect(Unit) {
                onError()
            }
        }
    }
}
