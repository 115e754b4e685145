/*
 * Shows a Material 3 time picker inside an alert dialog and reports the time only when the confirm
 * button is pressed. onDismiss serves both the dismiss button and a dismiss request from outside
 * the buttons. Neither callback hides the dialog here; it stays on screen until the caller stops
 * composing it.
 */
package unnamed

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable

/**
 * A time picker in a dialog, starting at [initialHour]:[initialMinute]. Confirming hands the picked
 * hour (0-23) and minute to [onTimeSelected]; dismissing picks nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimeSelectionDialog(
    initialHour: Int,
    initialMinute: Int,
    is24Hour: Boolean,
    onTimeSelected: (Int, Int) -> Unit,
    onDismiss: () -> Unit,
    confirmText: String,
    dismissText: String,
) {
    // The picker state is remembered, so new initial values passed on recomposition do not reset a
    // picker already shown. The confirm button reads hour and minute from it at click time.
    val state = rememberTimePickerState(initialHour, initialMinute, is24Hour)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { onTimeSelected(state.hour, state.minute) }) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(dismissText) } },
        text = { TimePicker(state = state) },
    )
}
